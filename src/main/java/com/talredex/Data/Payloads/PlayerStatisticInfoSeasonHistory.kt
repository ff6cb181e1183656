package com.talredex.Data.Payloads

import java.util.Date

/**
 * Every field is nullable. OverallSeasonGameweekHistories holds a single gameweek-history record,
 * not a list.
 */
class PlayerStatisticInfoSeasonHistory(var LeagueArabicName: String?,
                                       var LeagueEnglishName: String?,
                                       var ClubArabicName: String?,
                                       var ClubEnglishName: String?, var SeasonNumber: Int?, var StartDate: Date?, var EndDate: Date?,
                                       var OverallSeasonGameweekHistories: PlayerStatisticInfoGameweekHistory?)
