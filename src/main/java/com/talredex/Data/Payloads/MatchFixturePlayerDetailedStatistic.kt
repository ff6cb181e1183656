package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class MatchFixturePlayerDetailedStatistic(
    playerName: String?,
    var Position: Int?,
    var MatchStatistics: List<FixtureStatistic>?,
    var IsStarting: Boolean?,
    var OutSubstitutionMinute: Int?,
    var InSubstitutionMinute: Int?
)
{
    /**
     * These are not constructor parameters. They stay null until assigned after construction.
     */
    var PlayerArabicName: String? = null
    var PlayerEnglishName: String? = null

    /**
     * Reads always come from PlayerArabicName and PlayerEnglishName, not from the value stored
     * here.
     */
    var PlayerName: String? = playerName
    get() { return Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName) }
    set(value) { field = value }

    init {
        PlayerName = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
    }
}
