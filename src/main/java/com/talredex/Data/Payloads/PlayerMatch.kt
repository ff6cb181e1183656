package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.ArrayList

/**
 * Every property is nullable, so consumers must handle null names, goals or statistics, and a null
 * list differs from an empty one.
 */
class PlayerMatch(
    var HomeClubArabicName:String?,
    var HomeClubEnglishName:String?,
    var AwayClubArabicName:String?,
    var AwayClubEnglishName:String?,
    var HomeClubGoals:Int?,
    var AwayClubGoals:Int?,
    var MatchPlayerStatistics: ArrayList<FixtureStatistic>?
) {
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var HomeClubName:String? = Shared.chooseFieldLanguage(HomeClubArabicName,HomeClubEnglishName)
    get() = Shared.chooseFieldLanguage(HomeClubArabicName,HomeClubEnglishName)

    /**
     * Same rule as HomeClubName: the initializer fills a backing field that the getter never
     * reads.
     */
    var AwayClubName:String? = Shared.chooseFieldLanguage(AwayClubArabicName,AwayClubEnglishName)
        get() = Shared.chooseFieldLanguage(AwayClubArabicName,AwayClubEnglishName)


}
