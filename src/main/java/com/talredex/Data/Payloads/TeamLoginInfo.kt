/*
 * Carries a team's identity and account data: its own id, its user, league and favourite club ids,
 * its name, its bank balance as a Double and the gameweek id it starts on. All fields are nullable
 * and filled by one constructor.
 */
package com.talredex.Data.Payloads

class TeamLoginInfo {
    var id: Int? = null
    var userId: Int? = null
    var leagueId: Int? = null
    var favoriteClubId: Int? = null
    var name: String? = null
    var bank: Double? = null
    var startingOnGameweekId: Int? = null

    constructor(
        id: Int?,
        userId: Int?,
        leagueId: Int?,
        favoriteClubId: Int?,
        name: String?,
        bank: Double?,
        startingOnGameweekId: Int?
    ) {
        this.id = id
        this.userId = userId
        this.leagueId = leagueId
        this.favoriteClubId = favoriteClubId
        this.name = name
        this.bank = bank
        this.startingOnGameweekId = startingOnGameweekId
    }
}
