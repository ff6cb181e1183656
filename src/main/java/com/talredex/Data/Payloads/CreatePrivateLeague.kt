/*
 * Carries the league id, name, team id and integer type for creating a private league.
 */
package com.talredex.Data.Payloads

class CreatePrivateLeague (
    var leagueId: Int?,
    var name: String?,
    var teamId: Int?,
    var type: Int?
)
