package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class MatchFixturePlayer (
    var PlayerId: Int?,
    var PlayerArabicName: String?,
    var PlayerEnglishName: String?,
    var StatisticCount: Int?
)
{
    /**
     * The getter re-derives the name on every read, so it follows later changes to
     * PlayerArabicName and PlayerEnglishName.
     */
    var PlayerName: String? = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
    get() { return Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName) }
}
