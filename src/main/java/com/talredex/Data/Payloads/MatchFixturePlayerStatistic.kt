/*
 * Names one statistic in Arabic and English and lists the fixture players recorded for it.
 * statisticName is chosen from the two names on each read.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class MatchFixturePlayerStatistic (

    var statisticArabicName: String?,
    var statisticEnglishName: String?,
    var fixturePlayers: List<MatchFixturePlayer>?
)
{
    var statisticName: String? = Shared.chooseFieldLanguage(statisticArabicName, statisticEnglishName)
    get() { return Shared.chooseFieldLanguage(statisticArabicName, statisticEnglishName) }

}
