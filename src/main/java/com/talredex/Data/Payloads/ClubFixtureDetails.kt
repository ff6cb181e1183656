package com.talredex.Data.Payloads

import com.talredex.Data.Shared

import java.util.ArrayList

class ClubFixtureDetails (
    var ClubArabicName: String?,
    var ClubEnglishName: String?,
    var ClubGoals: Int?,
    var ClubPlayersDetailedStatistics: ArrayList<MatchFixturePlayerDetailedStatistic>?,
    var ClubLogoPath : String?
) {
    /**
     * The getter recomputes this from both language fields on each read, so changing either field
     * shows up straight away.
     */
    var ClubName: String? = Shared.chooseFieldLanguage(ClubArabicName, ClubEnglishName)
        get() = Shared.chooseFieldLanguage(ClubArabicName, ClubEnglishName)
        set(value) {
            // A value stored here is never returned, because the getter ignores the backing field.
            field = value
        }

}
