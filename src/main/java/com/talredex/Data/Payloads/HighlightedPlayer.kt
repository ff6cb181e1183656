package com.talredex.Data.Payloads

import com.talredex.Data.Shared

/**
 * Stat is a whole number here, unlike the fractional Stat kept by HighlightedTeamPlayer.
 */
class HighlightedPlayer(
        var PlayerEnglishName : String?,
        var PlayerArabicName : String?,
        name : String?,
        var ClubTshirtPath : String?,
        var PlayerPicturePath : String?
        , var Stat : Int?
) {
    // Always resolved from the localized names, whatever was passed in
    var Name : String? = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
        get() = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
}
