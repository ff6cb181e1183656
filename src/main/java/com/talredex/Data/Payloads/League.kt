/*
 * Holds one league's settings as nullable fields. The current season, gameweek, clubs and main
 * league id default to null when the constructor leaves them out.
 */
package com.talredex.Data.Payloads

class League (
        var id: Int?,
        var name: String?,
        var isSubscriptionOnly: Boolean?,
        var numberOfYellowCardsForPlayerSuspension: Int?,
        var minimumNumberOfPlayersInTeam: Int?,
        var minimumTeamBank: Double?,
        var logoPath: String?,
        var isMixed: Boolean?,
        var mixedLeagues: ArrayList<MixedLeague>?,
        var currentSeason: Season? = null,
        var currentGameweek: Gameweek? = null,
        var currentClubs: ArrayList<Club>? = null,
        var mainLeagueId: Int? = null
)
