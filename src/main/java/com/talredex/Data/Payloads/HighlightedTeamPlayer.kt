/*
 * Holds one player of a highlighted team, with bilingual player and club names, and converts it to
 * a Player, as HighlightedTeam.toPlayers does for a whole lineup.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class HighlightedTeamPlayer(
        var playerId : Int?
        , var playerEnglishName : String?
        , var playerArabicName : String?
        , var clubArabicName : String?
        , var clubEnglishName : String?
        , var clubTshirtPath : String?
        , var chanceOfPlaying : Int?
        , var playerPosition : Int?
) {
    /**
     * Both name getters recompute from the Arabic and English fields through
     * Shared.chooseFieldLanguage on each read, so assigning clubName or playerName changes nothing
     * that is read back.
     */
    var clubName : String? = Shared.chooseFieldLanguage(clubArabicName, clubEnglishName)
        get() = Shared.chooseFieldLanguage(clubArabicName, clubEnglishName)
    var playerName : String? = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
        get() = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
    /**
     * The stat and availability fields are not constructor parameters and stay null until they are
     * set.
     */
    var stat : Float? = null
    var isInjured : Boolean? = null
    var isSuspended : Boolean? = null
    fun toPlayer() : Player {
        // Fields that this class does not hold are passed as null, and toInt truncates the stat,
        // so 4.9 becomes 4.
        return Player(null,
                playerId,
                Shared.chooseFieldLanguage(playerArabicName, playerEnglishName),
                null,
                playerPosition,
                null,
                clubTshirtPath,
                isInjured,
                isSuspended,
                chanceOfPlaying,
                null,
                null,
                null,
                null,
                null,
                null,
                stat?.toInt(),
                clubName,
                playerName)
    }
}
