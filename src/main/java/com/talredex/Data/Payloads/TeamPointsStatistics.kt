/*
 * Summarises a team's standing: season points, rank and transfer total; the current gameweek's
 * points, rank, transfers and extra transfer cost; ranks in the city and favourite-club leagues;
 * whether the joker is available; and current team value and bank. All twelve fields are nullable,
 * and the single constructor assigns each one in the order it is declared.
 */
package com.talredex.Data.Payloads

class TeamPointsStatistics{
    var overallSeasonPoints: Int? = null
    var overallSeasonRank: Int? = null
    var currentGameweekPoints: Int? = null
    var currentCityLeagueRank: Int? = null
    var currentFavoriteClubLeagueRank: Int? = null
    var currentGameweekRank: Int? = null
    var overallSeasonTransfersMade: Int? = null
    var currentGameweekTransfersMade: Int? = null
    var currentGameweekExtraTransfersCost: Int? = null
    /**
     * A nullable Boolean, so null is distinct from false, and a caller that tests it has to choose
     * how to treat null, for example by comparing with true.
     */
    var isJokerAvailable: Boolean? = null
    /**
     * Value and bank are Doubles, so sums or differences of them can show floating-point rounding.
     */
    var currentTeamValue: Double? = null
    var currentTeamBank: Double? = null

    constructor(
        overallSeasonPoints: Int?,
        overallSeasonRank: Int?,
        currentGameweekPoints: Int?,
        currentCityLeagueRank: Int?,
        currentFavoriteClubLeagueRank: Int?,
        currentGameweekRank: Int?,
        overallSeasonTransfersMade: Int?,
        currentGameweekTransfersMade: Int?,
        currentGameweekExtraTransfersCost: Int?,
        isJokerAvailable: Boolean?,
        currentTeamValue: Double?,
        currentTeamBank: Double?
    ) {
        this.overallSeasonPoints = overallSeasonPoints
        this.overallSeasonRank = overallSeasonRank
        this.currentGameweekPoints = currentGameweekPoints
        this.currentCityLeagueRank = currentCityLeagueRank
        this.currentFavoriteClubLeagueRank = currentFavoriteClubLeagueRank
        this.currentGameweekRank = currentGameweekRank
        this.overallSeasonTransfersMade = overallSeasonTransfersMade
        this.currentGameweekTransfersMade = currentGameweekTransfersMade
        this.currentGameweekExtraTransfersCost = currentGameweekExtraTransfersCost
        this.isJokerAvailable = isJokerAvailable
        this.currentTeamValue = currentTeamValue
        this.currentTeamBank = currentTeamBank
    }

}
