package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.ArrayList

/**
 * MatchId can be null, and PlayerMatchPointsStatistics may be null rather than empty.
 */
class PlayerMatchStatistic (
    var MatchId:Int?,
    var GameweekNumber:Int?,
    var OpponentClubArabicName:String?,
    var OpponentClubEnglishName:String?,
    var PlayerMatchPointsStatistics: ArrayList<PlayerPointsStatistics>?
){
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var OpponentClubName:String? = null
    get() = Shared.chooseFieldLanguage(OpponentClubArabicName,OpponentClubEnglishName)
}
