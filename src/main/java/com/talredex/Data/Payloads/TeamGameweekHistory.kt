package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus

/**
 * Every field is nullable and starts null. The constructor then overwrites all eleven, so a null
 * argument leaves that field null.
 */
class TeamGameweekHistory {
    var TeamId: Int? = null
    var GameweekId: Int? = null
    var GameweekNumber: Int? = null
    var GameweekPoints: Int? = null
    var GameweekRanking: Int? = null
    var NumberOfGameweekTransfers: Int? = null
    var GameweekExtraTransfersCost: Int? = null
    var GameweekTeamPlayersValue: Double? = null
    var OverallSeasonPoints: Int? = null
    var OverallSeasonRanking: Int? = null
    var RankStatus: RankStatus? = null

    /**
     * The parameters are positional, and six Int? values sit in a row, so swapping two arguments
     * still compiles; named arguments avoid that.
     */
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
        this.TeamId = teamId
        this.GameweekId = gameweekId
        this.GameweekNumber = gameweekNumber
        this.GameweekPoints = gameweekPoints
        this.GameweekRanking = gameweekRanking
        this.NumberOfGameweekTransfers = numberOfGameweekTransfers
        this.GameweekExtraTransfersCost = gameweekExtraTransfersCost
        this.GameweekTeamPlayersValue = gameweekTeamPlayersValue
        this.OverallSeasonPoints = overallSeasonPoints
        this.OverallSeasonRanking = overallSeasonRanking
        this.RankStatus = rankStatus
    }
}
