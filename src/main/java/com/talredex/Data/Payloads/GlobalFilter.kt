package com.talredex.Data.Payloads

/**
 * Each id may be null, and no field is checked here.
 */
class GlobalFilter(
        var WeekId : Int?,
        var SeasonId : Int?,
        var LeagueId : Int?
)
