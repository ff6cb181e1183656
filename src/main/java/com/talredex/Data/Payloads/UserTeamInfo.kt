/*
 * Summarizes a team together with its league's name, logo path and main league id.
 */
package com.talredex.Data.Payloads

class UserTeamInfo(
        var teamId: Int?,
        var teamName: String?,
        var leagueId: Int?,
        var mainLeagueId: Int?,
        var isSubscriptionTeam: Boolean?,
        var leagueName: String?,
        var leagueLogoPath: String?

)
