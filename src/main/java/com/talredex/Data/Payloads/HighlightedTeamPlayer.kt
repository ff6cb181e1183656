package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class HighlightedTeamPlayer(
        var PlayerId : Int?
        , var PlayerEnglishName : String?
        , var PlayerArabicName : String?
        , var ClubArabicName : String?
        , var ClubEnglishName : String?
        , var ClubTshirtPath : String?
        , var ChanceOfPlaying : Int?
        , var PlayerPosition : Int?
) {
    /**
     * Both names are recomputed on each read from the Arabic and English fields, so values
     * assigned to them are discarded.
     */
    var ClubName : String? = Shared.chooseFieldLanguage(ClubArabicName, ClubEnglishName)
        get() = Shared.chooseFieldLanguage(ClubArabicName, ClubEnglishName)
    var PlayerName : String? = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
        get() = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
    var Stat : Float? = null
    var IsInjured : Boolean? = null
    var IsSuspended : Boolean? = null
    /**
     * Stat is truncated toward zero, e.g. 7.9 becomes 7. IsInjured and IsSuspended stay null
     * unless set after construction.
     */
    fun toPlayer() : Player {
        return Player(null,
                PlayerId,
                Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName),
                null,
                PlayerPosition,
                null,
                ClubTshirtPath,
                IsInjured,
                IsSuspended,
                ChanceOfPlaying,
                null,
                null,
                null,
                null,
                null,
                null,
                Stat?.toInt(),
                ClubName,
                PlayerName)
    }
}
