/*
 * Pairs a team id with the code used to join a private league.
 */
package com.talredex.Data.Payloads

class JoinPrivateLeague(
        var teamId: Int?,
        var code: String?
)
