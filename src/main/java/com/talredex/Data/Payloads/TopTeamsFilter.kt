/*
 * Every filter field defaults to null, so callers set only what they need.
 */
package com.talredex.Data.Payloads

class TopTeamsFilter(
        var cityId: Int? = null,
        var clubId: Int? = null,
        var onGameweekId: Int? = null,
        var privateLeagueId: Int? = null,
        var powerUps: Boolean? = null
)
