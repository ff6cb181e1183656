/*
 * Holds one team's result for a single gameweek: that gameweek's points, ranking, transfers and
 * extra transfer cost, the squad value, the running season points and ranking, and the rank
 * movement as a RankStatus. Every field is nullable and starts as null, the only constructor sets
 * all eleven at once, and each stays mutable afterwards.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus

class TeamGameweekHistory {
    var teamId: Int? = null
    var gameweekId: Int? = null
    var gameweekNumber: Int? = null
    var gameweekPoints: Int? = null
    var gameweekRanking: Int? = null
    var numberOfGameweekTransfers: Int? = null
    var gameweekExtraTransfersCost: Int? = null
    var gameweekTeamPlayersValue: Double? = null
    var overallSeasonPoints: Int? = null
    var overallSeasonRanking: Int? = null
    /**
     * Typed as the RankStatus enum, whereas TeamGameweekPointsHistory carries a field of the same
     * name as a plain Int.
     */
    var rankStatus: RankStatus? = null

    constructor(
        teamId: Int?,
        gameweekId: Int?,
        gameweekNumber: Int?,
        gameweekPoints: Int?,
        gameweekRanking: Int?,
        numberOfGameweekTransfers: Int?,
        gameweekExtraTransfersCost: Int?,
        gameweekTeamPlayersValue: Double?,
        overallSeasonPoints: Int?,
        overallSeasonRanking: Int?,
        rankStatus: RankStatus?
    ) {
        this.teamId = teamId
        this.gameweekId = gameweekId
        this.gameweekNumber = gameweekNumber
        this.gameweekPoints = gameweekPoints
        this.gameweekRanking = gameweekRanking
        this.numberOfGameweekTransfers = numberOfGameweekTransfers
        this.gameweekExtraTransfersCost = gameweekExtraTransfersCost
        this.gameweekTeamPlayersValue = gameweekTeamPlayersValue
        this.overallSeasonPoints = overallSeasonPoints
        this.overallSeasonRanking = overallSeasonRanking
        this.rankStatus = rankStatus
    }
}
