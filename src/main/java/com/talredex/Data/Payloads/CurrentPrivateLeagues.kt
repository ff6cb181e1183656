package com.talredex.Data.Payloads

/**
 * No field has a default, so every value must be passed, even if null.
 */
class CurrentPrivateLeagues (
    var LeagueId: Int?,
    var LeagueName: String?,
    var RankStatus: Int?,
    var CurrentRanking: Int?,
    var PreviousRanking: Int?
)
