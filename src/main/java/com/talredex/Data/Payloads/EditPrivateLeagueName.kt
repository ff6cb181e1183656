/*
 * Pairs a private league id with a name so the league can be renamed.
 */
package com.talredex.Data.Payloads

class EditPrivateLeagueName (
    var privateLeagueId: Int?,
    var name: String?
)
