package com.talredex.Data.Payloads

/**
 * Every field defaults to null, so TopTeamsFilter() leaves all five unset.
 */
class TopTeamsFilter(
        var CityId: Int? = null,
        var ClubId: Int? = null,
        var OnGameweekId: Int? = null,
        var PrivateLeagueId: Int? = null,
        var PowerUps: Boolean? = null
)
