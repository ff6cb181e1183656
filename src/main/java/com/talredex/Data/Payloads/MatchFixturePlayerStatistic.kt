package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class MatchFixturePlayerStatistic (

    var StatisticArabicName: String?,
    var StatisticEnglishName: String?,
    var FixturePlayers: List<MatchFixturePlayer>?
)
{
    /**
     * The getter re-derives the name on every read, so it tracks later changes to the Arabic and
     * English fields.
     */
    var StatisticName: String? = Shared.chooseFieldLanguage(StatisticArabicName, StatisticEnglishName)
    get() { return Shared.chooseFieldLanguage(StatisticArabicName, StatisticEnglishName) }

}
