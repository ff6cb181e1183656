/*
 * One club's row in a league table: rank, rank movement, match results, goals, points and logo.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus
import com.talredex.Data.Shared

class ClubRanking (
    var rank: Int?,
    var rankStatus: RankStatus?,
    name: String?,
    var played: Int?,
    var wins: Int?,
    var losses: Int?,
    var draws: Int?,
    var goalsFor: Int?,
    var goalsAgainst: Int?,
    var goalsDifference: Int?,
    var overallPoints: Int?,
    var clubLogoPath: String?
) {

    /**
     * These are not constructor parameters, and name reads from this field and clubEnglishName, so
     * set both after construction.
     */
    var clubArabicName: String? = null

    var clubEnglishName: String? = null

    // The stored value is never read back; the getter always picks the localized club name
    var name: String? = name
        get() = Shared.chooseFieldLanguage(clubArabicName, clubEnglishName)
        set(value) {
            field = value
        }

    /**
     * Both language names are still null at this point, so the constructor's name argument is
     * replaced in the backing field by chooseFieldLanguage(null, null).
     */
    init {
        this.name = Shared.chooseFieldLanguage(clubArabicName, clubEnglishName)
    }


}
