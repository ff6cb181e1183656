/*
 * Holds one team's row in a private league, with points, rank and joined or active gameweek ids,
 * all nullable.
 */
package com.talredex.Data.Payloads

class PrivateLeagueTeam(
    var id: Int?,
    var privatLeagueId: Int?,
    var teamId: Int?,
    var teamName: String?,
    var userId: Int?,
    var userName: String?,
    var teamJoinedOnGameweekId: Int?,
    var teamActiveOnGameweekId: Int?,
    var currentGameweekPoints: Int?,
    var overallPoints: Int?,
    var rank: Int?,
    var rankStatus: Int?
)
