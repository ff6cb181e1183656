/*
 * Three headline numbers for a gameweek: top team points, transfers and wildcard uses.
 */
package com.talredex.Data.Payloads

class HighlightedGameweekStatistics {
        var highestTeamPoints : Int? = null
        var numberOfTransfers : Int? = null
        var numberOfWildCardUses : Int? = null
}
