package com.talredex.Data.Payloads

import com.talredex.Data.Shared

/**
 * Count and Points are stored separately; nothing here derives Points from Count.
 */
class PlayerPointsStatistics (
    var StatisticsId:Int?,
    var StatisticArabicName:String?,
    var StatisticEnglishName:String?,
    var Count:Int?,
    var Points:Int?
) {
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var StatisticName:String? = Shared.chooseFieldLanguage(StatisticArabicName,StatisticEnglishName)
    get() = Shared.chooseFieldLanguage(StatisticArabicName,StatisticEnglishName)
}
