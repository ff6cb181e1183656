package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.ArrayList

/**
 * Price is a Double and SelectionPercentage a Float, so they round differently. Every nested list
 * may be null rather than empty. CurrentSeasonOverallStatistics reuses the gameweek history type.
 */
class PlayerStatisticInfo(
    var PlayerId:Int?,
    var ArabicName:String?,
    var EnglishName:String?,
    var ArabicNickname:String?,
    var EnglishNickname:String?,
    var Position:Int?,
    var Price:Double?,
    var SelectionPercentage:Float?,
    var PicturePath:String?,
    var SeasonPoints:Int?,
    var GameweekPoints:Int?,
    var ClubArabicName:String?,
    var ClubEnglishName:String?,
    var ClubLogoPath:String?,
    var ArabicStatus:String?,
    var EnglishStatus:String?,
    var IsSuspended:Boolean?,
    var IsInjured:Boolean?,
    var ChanceOfPlaying:Int?,
    var SuspensionEndGameweekNumber:Int?,
    var CurrentGameweekOverallPoints:Int?,
    var CurrentGameweekPlayerMatchStatistics:ArrayList<PlayerMatchStatistic>?,
    var CurrentSeasonOverallStatistics:PlayerStatisticInfoGameweekHistory?,
    var PreviousGameweeksPlayerMatchFixtures:ArrayList<PlayerMatchFixture>?,
    var UpcomingGameweeksPlayerMatchFixtures:ArrayList<PlayerMatchFixture>?,
    var PlayerGameweekHistories:ArrayList<PlayerStatisticInfoGameweekHistory>?,
    var PlayerSeasonHistories:ArrayList<PlayerStatisticInfoSeasonHistory>?
)
{
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var Name:String? = null
    get() = Shared.chooseFieldLanguage(ArabicName,EnglishName)

    /**
     * Like Name, the stored null is never returned; the getter always picks from the club name
     * fields.
     */
    var ClubName:String? = null
        get() = Shared.chooseFieldLanguage(ClubArabicName,ClubEnglishName)
}
