package com.talredex.Data.Payloads

class TeamLoginInfo {
    var Id: Int? = null
    var UserId: Int? = null
    var LeagueId: Int? = null
    var FavoriteClubId: Int? = null
    var Name: String? = null
    var Bank: Double? = null
    var StartingOnGameweekId: Int? = null

    /**
     * No argument has a default, so callers must pass all seven, using null where a value is
     * absent. Nothing is validated.
     */
    constructor(
        id: Int?,
        userId: Int?,
        leagueId: Int?,
        favoriteClubId: Int?,
        name: String?,
        bank: Double?,
        startingOnGameweekId: Int?
    ) {
        this.Id = id
        this.UserId = userId
        this.LeagueId = leagueId
        this.FavoriteClubId = favoriteClubId
        this.Name = name
        this.Bank = bank
        this.StartingOnGameweekId = startingOnGameweekId
    }
}
