/*
 * Holds a player's availability status along with player and club names in both languages, exposes
 * language-chosen clubName and playerName, and converts itself to a Player.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

/**
 * Entity to hold the player status
 */

class PlayerStatusInfo(var playerId: Int?, var playerEnglishName: String?, var playerArabicName: String?, var position: Int?,
                       var isInjured: Boolean?, var isSuspended: Boolean?, var chanceOfPlaying: Int?, var clubArabicName: String?, var clubEnglishName: String?, var clubTshirtPath: String?) {
    /**
     * The initializer and the getter both call Shared.chooseFieldLanguage, and the getter
     * recomputes the value on every read from clubArabicName and clubEnglishName.
     */
    var clubName: String? = Shared.chooseFieldLanguage(clubArabicName, clubEnglishName)
        get() = Shared.chooseFieldLanguage(clubArabicName, clubEnglishName)
        set(clubName) {
            field = clubName
        }
    /**
     * Follows the same pattern as clubName, computed from the player's two name fields.
     */
    var playerName: String? = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
        get() = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
        set(playerName) {
            field = playerName
        }

    // Used to convert the player status info object to player object
    fun toPlayer(): Player {
        // Passes identity, position, availability and names, with null for every other Player
        // argument; the chosen player name is both the third and the last argument.
        return Player(null, playerId, Shared.chooseFieldLanguage(playerArabicName, playerEnglishName), null, position, null, null, isInjured, isSuspended, chanceOfPlaying, null, null, null, null, null, null, null, clubName, playerName)
    }
}
