package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.Date

/**
 * IsMatchAtHome is a nullable Boolean, so null is a third state distinct from away.
 */
class PlayerMatchFixture (
    var GameweekNumber:Int?,
    var OpponentClubArabicName:String?,
    var OpponentClubEnglishName:String?,
    var IsMatchAtHome:Boolean?,
    var MatchDate: Date?,
    var PlayerMatchPoints:Int?
) {
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var OpponentClubName:String? = null
    get() = Shared.chooseFieldLanguage(OpponentClubArabicName,OpponentClubEnglishName)
}
