package com.talredex.Data.Payloads

class TeamPointsInfo {
    var Id: Int? = null
    var UserId: Int? = null
    var LeagueId: Int? = null
    var Name: String? = null
    var Bank: Double? = null
    var PointsGameweekInfo: PointsGameweekInfo? = null
    var Players: ArrayList<TeamPlayer>? = null

    var FavoriteClub: Club? = null

    constructor(
        id: Int?,
        userId: Int?,
        leagueId: Int?,
        name: String?,
        bank: Double?,
        pointsGameweekInfo: PointsGameweekInfo?,
        players: ArrayList<TeamPlayer>?,
        favoriteClub: Club?
    ) {
        this.Id = id
        this.UserId = userId
        this.LeagueId = leagueId
        this.Name = name
        this.Bank = bank
        this.PointsGameweekInfo = pointsGameweekInfo
        // The list reference is stored, not copied, so later changes to the caller's list also
        // show up here.
        this.Players = players
        this.FavoriteClub = favoriteClub
    }

}
