/*
 * Describes one cup: the gameweeks it spans, given both as ids and as numbers, its team-count
 * limits, its subscription and finished flags, and the winning team and user.
 */
package com.talredex.Data.Payloads

class Cup (
    var id: Int?,
    var leagueId: Int?,
    var seasonId: Int?,
    var startingOnGameweekId: Int?,
    var starttinOnGameweekNumber: Int?,
    var endingOnGameweekId: Int?,
    var endingOnGameweekNumber: Int?,
    var name: String?,
    var minNumberOfTeams: Int?,
    var maxNumberOfTeams: Int?,
    var isSubscriptionOnly: Boolean?,
    var isFinished: Boolean?,
    var winnerTeamId: Int?,
    var winnerTeamName: String?,
    var winnerUserName: String?
)
