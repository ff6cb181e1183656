package com.talredex.Data.Payloads

/**
 * Each count starts null until set, and null is distinct from zero.
 */
class HighlightedGameweekStatistics {
        var HighestTeamPoints : Int? = null
        var NumberOfTransfers : Int? = null
        var NumberOfWildCardUses : Int? = null
}
