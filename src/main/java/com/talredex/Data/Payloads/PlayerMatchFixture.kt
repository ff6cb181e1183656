package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.Date

/**
 * IsMatchAtHome is a nullable Boolean, so null is a third state distinct from away.
 */
class PlayerMatchFixture (
    var gameweekNumber:Int?,
    var opponentClubArabicName:String?,
    var opponentClubEnglishName:String?,
    var isMatchAtHome:Boolean?,
    var matchDate: Date?,
    var playerMatchPoints:Int?
) {
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var opponentClubName:String? = null
    get() = Shared.chooseFieldLanguage(opponentClubArabicName,opponentClubEnglishName)
}
