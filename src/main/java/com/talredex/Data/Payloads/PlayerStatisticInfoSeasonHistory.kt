/*
 * Holds one season of a player's history: league and club names in Arabic and English, the season
 * number, start and end dates, and one PlayerStatisticInfoGameweekHistory.
 */
package com.talredex.Data.Payloads

import java.util.Date

class PlayerStatisticInfoSeasonHistory(var leagueArabicName: String?,
                                       var leagueEnglishName: String?,
                                       var clubArabicName: String?,
                                       var clubEnglishName: String?, var seasonNumber: Int?, var startDate: Date?, var endDate: Date?,
                                       var overallSeasonGameweekHistories: PlayerStatisticInfoGameweekHistory?)
