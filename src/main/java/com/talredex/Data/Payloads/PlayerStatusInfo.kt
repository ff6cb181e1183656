package com.talredex.Data.Payloads

import com.talredex.Data.Shared

/**
 * Entity to hold the player status
 */

class PlayerStatusInfo(var PlayerId: Int?, var PlayerEnglishName: String?, var PlayerArabicName: String?, var Position: Int?,
                       var IsInjured: Boolean?, var IsSuspended: Boolean?, var ChanceOfPlaying: Int?, var ClubArabicName: String?, var ClubEnglishName: String?, var ClubTshirtPath: String?) {
    /**
     * The initializer and setter fill a backing field that the getter never reads. Later changes
     * to ClubArabicName or ClubEnglishName still show up on the next read.
     */
    var ClubName: String? = Shared.chooseFieldLanguage(ClubArabicName, ClubEnglishName)
        get() = Shared.chooseFieldLanguage(ClubArabicName, ClubEnglishName)
        set(clubName) {
            field = clubName
        }
    var PlayerName: String? = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
        get() = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
        set(playerName) {
            field = playerName
        }

    // Used to convert the player status info object to player object
    fun toPlayer(): Player {
        // Player values that this object cannot supply are passed as null.
        return Player(null, PlayerId, Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName), null, Position, null, null, IsInjured, IsSuspended, ChanceOfPlaying, null, null, null, null, null, null, null, ClubName, PlayerName)
    }
}
