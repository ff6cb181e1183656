package com.talredex.Data.Payloads

/**
 * LeagueId and MainLeagueId are independent; neither derives from the other.
 */
class UserTeamInfo(
        var TeamId: Int?,
        var TeamName: String?,
        var LeagueId: Int?,
        var MainLeagueId: Int?,
        var IsSubscriptionTeam: Boolean?,
        var LeagueName: String?,
        var LeagueLogoPath: String?

)
