package com.talredex.Data.Payloads

/**
 * TeamId and Code are both nullable, and nothing here validates the code.
 */
class JoinPrivateLeague(
        var TeamId: Int?,
        var Code: String?
)
