/*
 * Holds one club's side of a fixture: names in two languages, goals, per-player statistics and
 * logo.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

import java.util.ArrayList

class ClubFixtureDetails (
    var clubArabicName: String?,
    var clubEnglishName: String?,
    var clubGoals: Int?,
    var clubPlayersDetailedStatistics: ArrayList<MatchFixturePlayerDetailedStatistic>?,
    var clubLogoPath : String?
) {
    /**
     * The getter recomputes the name from both language fields on every read, so an assigned value
     * is stored but never returned.
     */
    var clubName: String? = Shared.chooseFieldLanguage(clubArabicName, clubEnglishName)
        get() = Shared.chooseFieldLanguage(clubArabicName, clubEnglishName)
        set(value) {
            field = value
        }

}
