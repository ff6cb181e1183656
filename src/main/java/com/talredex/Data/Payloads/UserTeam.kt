/*
 * Describes a team with its owner, league, bank, starting gameweek, player list and favorite club,
 * all nullable.
 */
package com.talredex.Data.Payloads

class UserTeam
(
        var id: Int?,
        var userId: Int?,
        var leagueId: Int?,
        var name: String?,
        var bank: Double?,
        var startingOnGameWeekId: Int?,
        var startingOnGameweekNumber: Int?,
        var players: ArrayList<TeamPlayer>?,
        var favoriteClub: Club?
)
