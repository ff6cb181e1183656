package com.talredex.Data.Payloads

/**
 * Rank and the points fields are nullable, so sorting or ranking code must handle null.
 */
class PrivateLeagueTeam(
    var Id: Int?,
    var PrivatLeagueId: Int?,
    var TeamId: Int?,
    var TeamName: String?,
    var UserId: Int?,
    var UserName: String?,
    var TeamJoinedOnGameweekId: Int?,
    var TeamActiveOnGameweekId: Int?,
    var CurrentGameweekPoints: Int?,
    var OverallPoints: Int?,
    var Rank: Int?,
    var RankStatus: Int?
)
