/*
 * Pairs home and away player statistics; either side may be null.
 */
package com.talredex.Data.Payloads

class StatListItem {
    var homeStat : MatchFixturePlayerStatistic? = null
    var awayStat : MatchFixturePlayerStatistic? = null
}
