/*
 * Describes a player's transfer count with names in both languages, availability, and club logo
 * and shirt paths, and exposes a language-chosen playerName.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class PlayerTransfer(var playerId: Int?, var playerArabicName: String?,
var playerEnglishName: String?, playerName: String?,
                     var position: Int?,
                     var isInjured: Boolean?, var isSuspended: Boolean?, var chanceOfPlaying: Int?, var clubArabicName: String?, var clubEnglishName: String?, var clubLogoPath: String?, var clubTshirtPath: String?, var numberOfTransfers: Int?) {
    /**
     * Recomputed from playerArabicName and playerEnglishName through Shared.chooseFieldLanguage on
     * every read.
     */
    var playerName: String? = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
        get() = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
        set(playerName) {
            field = playerName
        }
}
