package com.talredex.Data.Payloads

import com.talredex.Data.Shared

/**
 * Stat is a whole number here, unlike the fractional Stat kept by HighlightedTeamPlayer.
 */
class HighlightedPlayer(
        var playerEnglishName : String?,
        var playerArabicName : String?,
        name : String?,
        var clubTshirtPath : String?,
        var playerPicturePath : String?
        , var stat : Int?
) {
    // Always resolved from the localized names, whatever was passed in
    var name : String? = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
        get() = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
}
