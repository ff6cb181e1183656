package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.Date

/**
 * MatchPoints is stored as sent, not computed from the counts here, so it need not match any total
 * derived from them.
 */
class PlayerStatisticInfoGameweekHistory (
    var MatchDate:Date?,
    var GameweekNumber:Int?,
    var OpponentClubArabicName:String?,
    var OpponentClubEnglishName:String?,
    var IsMatchAtHome:Boolean?,
    var MinutesPlayed:Int?,
    var Goals:Int?,
    var Assists:Int?,
    var CleanSheets:Int?,
    var ClubGoalsAgainst:Int?,
    var OwnGoals:Int?,
    var PenaltySaves:Int?,
    var PenaltyWins:Int?,
    var PenaltyLoses:Int?,
    var GoalkeeperSaves:Int?,
    var NumberOfYellowCards:Int?,
    var NumberOfRedCards:Int?,
    var BonusPoints:Int?,
    var MatchPoints:Int?
) {
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var OpponentClubName:String? = null
        get() = Shared.chooseFieldLanguage(OpponentClubArabicName,OpponentClubEnglishName)
}
