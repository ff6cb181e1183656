/*
 * Gathers a team's points view: its ids, name and bank, a PointsGameweekInfo, the TeamPlayer
 * entries of its squad, and its favourite club as a full Club object rather than an id. All fields
 * are nullable and are set by the single constructor.
 */
package com.talredex.Data.Payloads

class TeamPointsInfo {
    var id: Int? = null
    var userId: Int? = null
    var leagueId: Int? = null
    var name: String? = null
    var bank: Double? = null
    var pointsGameweekInfo: PointsGameweekInfo? = null
    var players: ArrayList<TeamPlayer>? = null

    var favoriteClub: Club? = null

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
        this.id = id
        this.userId = userId
        this.leagueId = leagueId
        this.name = name
        this.bank = bank
        this.pointsGameweekInfo = pointsGameweekInfo
        this.players = players
        this.favoriteClub = favoriteClub
    }

}
