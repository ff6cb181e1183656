package com.talredex.Data.Payloads

/**
 * No field has a default, so every value must be passed, even if null.
 */
class CreatePrivateLeague (
    var LeagueId: Int?,
    var Name: String?,
    var TeamId: Int?,
    var Type: Int?
)
