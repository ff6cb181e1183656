package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus
import com.talredex.Data.Shared

class ClubRanking (
    var Rank: Int?,
    var RankStatus: RankStatus?,
    name: String?,
    var Played: Int?,
    var Wins: Int?,
    var Losses: Int?,
    var Draws: Int?,
    var GoalsFor: Int?,
    var GoalsAgainst: Int?,
    var GoalsDifference: Int?,
    var OverallPoints: Int?,
    var ClubLogoPath: String?
) {

    /**
     * Not a constructor parameter, so this is null until assigned; Name reads it on every access.
     */
    var ClubArabicName: String? = null

    /**
     * Not a constructor parameter either; it starts as null.
     */
    var ClubEnglishName: String? = null

    // The stored value is never read back; the getter always picks the localized club name
    var Name: String? = name
        get() = Shared.chooseFieldLanguage(ClubArabicName, ClubEnglishName)
        set(value) {
            field = value
        }

    init {
        Name = Shared.chooseFieldLanguage(ClubArabicName, ClubEnglishName)
    }


}
