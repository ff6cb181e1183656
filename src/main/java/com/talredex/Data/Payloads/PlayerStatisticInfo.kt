/*
 * Carries one player's profile and statistics: Arabic and English names, club, status flags,
 * points, and lists of per-match statistics, past and upcoming fixtures, and gameweek and season
 * histories. name and clubName recompute on every read through Shared.chooseFieldLanguage from
 * their Arabic/English pairs.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.ArrayList

/**
 * Every constructor value is nullable, lists included, so readers must handle a null list as well
 * as an empty one.
 */
class PlayerStatisticInfo(
    var playerId:Int?,
    var arabicName:String?,
    var englishName:String?,
    var arabicNickname:String?,
    var englishNickname:String?,
    var position:Int?,
    var price:Double?,
    var selectionPercentage:Float?,
    var picturePath:String?,
    var seasonPoints:Int?,
    var gameweekPoints:Int?,
    var clubArabicName:String?,
    var clubEnglishName:String?,
    var clubLogoPath:String?,
    var arabicStatus:String?,
    var englishStatus:String?,
    var isSuspended:Boolean?,
    var isInjured:Boolean?,
    var chanceOfPlaying:Int?,
    var suspensionEndGameweekNumber:Int?,
    var currentGameweekOverallPoints:Int?,
    var currentGameweekPlayerMatchStatistics:ArrayList<PlayerMatchStatistic>?,
    var currentSeasonOverallStatistics:PlayerStatisticInfoGameweekHistory?,
    var previousGameweeksPlayerMatchFixtures:ArrayList<PlayerMatchFixture>?,
    var upcomingGameweeksPlayerMatchFixtures:ArrayList<PlayerMatchFixture>?,
    var playerGameweekHistories:ArrayList<PlayerStatisticInfoGameweekHistory>?,
    var playerSeasonHistories:ArrayList<PlayerStatisticInfoSeasonHistory>?
)
{
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var name:String? = null
    get() = Shared.chooseFieldLanguage(arabicName,englishName)

    /**
     * Follows the same rule as name, using the club name pair.
     */
    var clubName:String? = null
        get() = Shared.chooseFieldLanguage(clubArabicName,clubEnglishName)
}
