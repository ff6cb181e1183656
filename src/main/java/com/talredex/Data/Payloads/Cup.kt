package com.talredex.Data.Payloads

/**
 * Each gameweek bound appears twice, as an Id and as a Number. The two copies are not kept in
 * step.
 */
class Cup (
    var Id: Int?,
    var LeagueId: Int?,
    var SeasonId: Int?,
    var StartingOnGameweekId: Int?,
    var StarttinOnGameweekNumber: Int?,
    var EndingOnGameweekId: Int?,
    var EndingOnGameweekNumber: Int?,
    var Name: String?,
    var MinNumberOfTeams: Int?,
    var MaxNumberOfTeams: Int?,
    var IsSubscriptionOnly: Boolean?,
    var IsFinished: Boolean?,
    var WinnerTeamId: Int?,
    var WinnerTeamName: String?,
    var WinnerUserName: String?
)
