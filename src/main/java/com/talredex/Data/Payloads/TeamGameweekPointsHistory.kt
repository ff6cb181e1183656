/*
 * Holds a team's figures for one gameweek, much like TeamGameweekHistory but with no team id,
 * different field names for similar values and rank status as a raw Int. All ten fields are
 * nullable and mutable, and the single constructor sets them together.
 */
package com.talredex.Data.Payloads

class TeamGameweekPointsHistory {
    var gameweekId: Int? = null
    var gameweekNumber: Int? = null
    var gameweekPoints: Int? = null
    var gameweekRanking: Int? = null
    var gameweekNumberOfTransferes: Int? = null
    var gameweekTransferesCost: Int? = null
    var teamValue: Double? = null
    var overallPoints: Int? = null
    var overallRank: Int? = null
    /**
     * A plain Int, not the RankStatus enum, and no conversion between the two happens here.
     */
    var rankStatus: Int? = null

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
        this.gameweekId = gameweekId
        this.gameweekNumber = gameweekNumber
        this.gameweekPoints = gameweekPoints
        this.gameweekRanking = gameweekRanking
        this.gameweekNumberOfTransferes = gameweekNumberOfTransferes
        this.gameweekTransferesCost = gameweekTransferesCost
        this.teamValue = teamValue
        this.overallPoints = overallPoints
        this.overallRank = overallRank
        this.rankStatus = rankStatus
    }
}
