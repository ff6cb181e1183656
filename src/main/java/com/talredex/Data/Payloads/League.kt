package com.talredex.Data.Payloads

/**
 * Every field is nullable. The last four default to null, so callers may leave them out.
 */
class League (
        var Id: Int?,
        var Name: String?,
        var IsSubscriptionOnly: Boolean?,
        var NumberOfYellowCardsForPlayerSuspension: Int?,
        var MinimumNumberOfPlayersInTeam: Int?,
        var MinimumTeamBank: Double?,
        var LogoPath: String?,
        var IsMixed: Boolean?,
        var MixedLeagues: ArrayList<MixedLeague>?,
        var CurrentSeason: Season? = null,
        var CurrentGameweek: Gameweek? = null,
        var CurrentClubs: ArrayList<Club>? = null,
        var MainLeagueId: Int? = null
)
