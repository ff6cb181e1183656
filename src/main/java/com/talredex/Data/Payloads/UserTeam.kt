package com.talredex.Data.Payloads

/**
 * Players may be null; no empty list is substituted here.
 */
class UserTeam
(
        var Id: Int?,
        var UserId: Int?,
        var LeagueId: Int?,
        var Name: String?,
        var Bank: Double?,
        var StartingOnGameWeekId: Int?,
        var StartingOnGameweekNumber: Int?,
        var Players: ArrayList<TeamPlayer>?,
        var FavoriteClub: Club?
)
