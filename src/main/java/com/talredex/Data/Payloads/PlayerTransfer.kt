package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class PlayerTransfer(var PlayerId: Int?, var PlayerArabicName: String?,
var PlayerEnglishName: String?, playerName: String?,
                     var Position: Int?,
                     var IsInjured: Boolean?, var IsSuspended: Boolean?, var ChanceOfPlaying: Int?, var ClubArabicName: String?, var ClubEnglishName: String?, var ClubLogoPath: String?, var ClubTshirtPath: String?, var NumberOfTransfers: Int?) {
    /**
     * The name is recomputed from the Arabic and English fields on each read, so values set
     * through the setter are not returned.
     */
    var PlayerName: String? = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
        get() = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
        set(playerName) {
            field = playerName
        }
}
