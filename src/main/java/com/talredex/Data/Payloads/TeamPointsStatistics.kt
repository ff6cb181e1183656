package com.talredex.Data.Payloads

/**
 * This is a flat snapshot: each figure is stored as given, and nothing keeps related fields
 * consistent, such as the gameweek transfer count against the season total.
 */
class TeamPointsStatistics{
    var OverallSeasonPoints: Int? = null
    var OverallSeasonRank: Int? = null
    var CurrentGameweekPoints: Int? = null
    var CurrentCityLeagueRank: Int? = null
    var CurrentFavoriteClubLeagueRank: Int? = null
    var CurrentGameweekRank: Int? = null
    var OverallSeasonTransfersMade: Int? = null
    var CurrentGameweekTransfersMade: Int? = null
    var CurrentGameweekExtraTransfersCost: Int? = null
    var IsJokerAvailable: Boolean? = null
    var CurrentTeamValue: Double? = null
    var CurrentTeamBank: Double? = null

    /**
     * Nine Int? parameters in a row means a swapped argument still compiles; passing them by name
     * guards against that.
     */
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
        this.OverallSeasonPoints = overallSeasonPoints
        this.OverallSeasonRank = overallSeasonRank
        this.CurrentGameweekPoints = currentGameweekPoints
        this.CurrentCityLeagueRank = currentCityLeagueRank
        this.CurrentFavoriteClubLeagueRank = currentFavoriteClubLeagueRank
        this.CurrentGameweekRank = currentGameweekRank
        this.OverallSeasonTransfersMade = overallSeasonTransfersMade
        this.CurrentGameweekTransfersMade = currentGameweekTransfersMade
        this.CurrentGameweekExtraTransfersCost = currentGameweekExtraTransfersCost
        this.IsJokerAvailable = isJokerAvailable
        this.CurrentTeamValue = currentTeamValue
        this.CurrentTeamBank = currentTeamBank
    }

}
