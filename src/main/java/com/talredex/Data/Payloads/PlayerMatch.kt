package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.ArrayList

/**
 * Every property is nullable, so consumers must handle null names, goals or statistics, and a null
 * list differs from an empty one.
 */
class PlayerMatch(
    var homeClubArabicName:String?,
    var homeClubEnglishName:String?,
    var awayClubArabicName:String?,
    var awayClubEnglishName:String?,
    var homeClubGoals:Int?,
    var awayClubGoals:Int?,
    var matchPlayerStatistics: ArrayList<FixtureStatistic>?
) {
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var homeClubName:String? = Shared.chooseFieldLanguage(homeClubArabicName,homeClubEnglishName)
    get() = Shared.chooseFieldLanguage(homeClubArabicName,homeClubEnglishName)

    /**
     * Same rule as HomeClubName: the initializer fills a backing field that the getter never
     * reads.
     */
    var awayClubName:String? = Shared.chooseFieldLanguage(awayClubArabicName,awayClubEnglishName)
        get() = Shared.chooseFieldLanguage(awayClubArabicName,awayClubEnglishName)


}
