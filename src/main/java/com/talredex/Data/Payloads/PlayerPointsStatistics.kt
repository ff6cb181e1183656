package com.talredex.Data.Payloads

import com.talredex.Data.Shared

/**
 * Count and Points are stored separately; nothing here derives Points from Count.
 */
class PlayerPointsStatistics (
    var statisticsId:Int?,
    var statisticArabicName:String?,
    var statisticEnglishName:String?,
    var count:Int?,
    var points:Int?
) {
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var statisticName:String? = Shared.chooseFieldLanguage(statisticArabicName,statisticEnglishName)
    get() = Shared.chooseFieldLanguage(statisticArabicName,statisticEnglishName)
}
