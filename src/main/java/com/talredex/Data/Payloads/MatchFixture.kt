package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.Date

class MatchFixture (
    var MatchId: Int?,
    var MatchDate: Date?,

    var HomeClubArabicName: String?,
    var HomeClubEnglishName: String?,
    var HomeClubLogoPath: String?,
    var HomeClubGoals: Int?,

    var AwayClubArabicName: String?,
    var AwayClubEnglishName: String?,
    var AwayClubLogoPath: String?,
    var AwayClubGoals: Int?,

    var IsMatchStarted: Boolean?,
    var IsMatchFinished: Boolean?,

    var HomeClubPlayersStatistics: ArrayList<MatchFixturePlayerStatistic>?,
    var AwayClubPlayersStatistics: ArrayList<MatchFixturePlayerStatistic>?
)
{
    /**
     * Not a constructor parameter, so it always starts as an empty list.
     */
    var sortedStats: ArrayList<StatListItem> = arrayListOf()

    /**
     * The getter re-derives the name on every read, so it follows later changes to the Arabic and
     * English fields.
     */
    var HomeClubName: String? = Shared.chooseFieldLanguage(HomeClubArabicName, HomeClubEnglishName)
    get() { return Shared.chooseFieldLanguage(HomeClubArabicName, HomeClubEnglishName) }
    /**
     * This works the same way as HomeClubName, but for the away club.
     */
    var AwayClubName: String? = Shared.chooseFieldLanguage(AwayClubArabicName, AwayClubEnglishName)
    get() { return Shared.chooseFieldLanguage(AwayClubArabicName, AwayClubEnglishName) }

}
