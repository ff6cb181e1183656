/*
 * Groups optional week, season and league ids into one filter value.
 */
package com.talredex.Data.Payloads

class GlobalFilter(
        var weekId : Int?,
        var seasonId : Int?,
        var leagueId : Int?
)
