/*
 * Holds a player's position, match statistics, starting flag and substitution minutes for one
 * fixture.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class MatchFixturePlayerDetailedStatistic(
    playerName: String?,
    var position: Int?,
    var matchStatistics: List<FixtureStatistic>?,
    var isStarting: Boolean?,
    var outSubstitutionMinute: Int?,
    var inSubstitutionMinute: Int?
)
{
    var playerArabicName: String? = null
    var playerEnglishName: String? = null

    /**
     * Reads are resolved from playerArabicName and playerEnglishName through
     * Shared.chooseFieldLanguage, so those two fields decide what callers see.
     */
    var playerName: String? = playerName
    get() { return Shared.chooseFieldLanguage(playerArabicName, playerEnglishName) }
    set(value) { field = value }

    init {
        this.playerName = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
    }
}
