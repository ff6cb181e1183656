/*
 * Reports one private league's id and name with its current and previous ranking and an integer
 * rankStatus.
 */
package com.talredex.Data.Payloads

class CurrentPrivateLeagues (
    var leagueId: Int?,
    var leagueName: String?,
    var rankStatus: Int?,
    var currentRanking: Int?,
    var previousRanking: Int?
)
