package com.talredex.Data.Payloads

class TeamGameweekPointsHistory {
    var GameweekId: Int? = null
    var GameweekNumber: Int? = null
    var GameweekPoints: Int? = null
    var GameweekRanking: Int? = null
    var GameweekNumberOfTransferes: Int? = null
    var GameweekTransferesCost: Int? = null
    var TeamValue: Double? = null
    var OverallPoints: Int? = null
    var OverallRank: Int? = null
    /**
     * This is held as a raw Int, unlike the RankStatus enum in TeamGameweekHistory, so copying
     * between the two needs an explicit conversion.
     */
    var RankStatus: Int? = null

    /**
     * Every argument is required and stored as given; nothing is checked or derived.
     */
    constructor(
        gameweekId: Int?,
        gameweekNumber: Int?,
        gameweekPoints: Int?,
        gameweekRanking: Int?,
        gameweekNumberOfTransferes: Int?,
        gameweekTransferesCost: Int?,
        teamValue: Double?,
        overallPoints: Int?,
        overallRank: Int?,
        rankStatus: Int?
    ) {
        this.GameweekId = gameweekId
        this.GameweekNumber = gameweekNumber
        this.GameweekPoints = gameweekPoints
        this.GameweekRanking = gameweekRanking
        this.GameweekNumberOfTransferes = gameweekNumberOfTransferes
        this.GameweekTransferesCost = gameweekTransferesCost
        this.TeamValue = teamValue
        this.OverallPoints = overallPoints
        this.OverallRank = overallRank
        this.RankStatus = rankStatus
    }
}
