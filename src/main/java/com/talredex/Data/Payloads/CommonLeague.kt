/*
 * Bundles gameweek, team, league, city and favourite-club fields with a nullable list of
 * CommonLeagueRanking rows.
 */
package com.talredex.Data.Payloads

import java.util.ArrayList

class CommonLeague(
    var gameweekId: Int?,
    var gameweekNumber: Int?,
    var teamId: Int?,
    var leagueId: Int?,
    var cityId: Int?,
    var cityName: String?,
    var favoriteClubId: Int?,
    var favoriteClubName: String?,
    var commonLeagues: ArrayList<CommonLeagueRanking>?,
)
