/*
 * Holds one match's date, each club's names, logo and goals, start and finish flags, and per-club
 * player statistics. The club name getters pick the Arabic or English name through
 * Shared.chooseFieldLanguage on every read, so they track later changes to the name fields.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.Date

class MatchFixture (
    var matchId: Int?,
    var matchDate: Date?,

    var homeClubArabicName: String?,
    var homeClubEnglishName: String?,
    var homeClubLogoPath: String?,
    var homeClubGoals: Int?,

    var awayClubArabicName: String?,
    var awayClubEnglishName: String?,
    var awayClubLogoPath: String?,
    var awayClubGoals: Int?,

    var isMatchStarted: Boolean?,
    var isMatchFinished: Boolean?,

    var homeClubPlayersStatistics: ArrayList<MatchFixturePlayerStatistic>?,
    var awayClubPlayersStatistics: ArrayList<MatchFixturePlayerStatistic>?
)
{
    /**
     * Starts empty, and nothing in this class fills it.
     */
    var sortedStats: ArrayList<StatListItem> = arrayListOf()

    var homeClubName: String? = Shared.chooseFieldLanguage(homeClubArabicName, homeClubEnglishName)
    get() { return Shared.chooseFieldLanguage(homeClubArabicName, homeClubEnglishName) }
    var awayClubName: String? = Shared.chooseFieldLanguage(awayClubArabicName, awayClubEnglishName)
    get() { return Shared.chooseFieldLanguage(awayClubArabicName, awayClubEnglishName) }

}
