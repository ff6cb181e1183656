package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.Date

/**
 * MatchPoints is stored as sent, not computed from the counts here, so it need not match any total
 * derived from them.
 */
class PlayerStatisticInfoGameweekHistory (
    var matchDate:Date?,
    var gameweekNumber:Int?,
    var opponentClubArabicName:String?,
    var opponentClubEnglishName:String?,
    var isMatchAtHome:Boolean?,
    var minutesPlayed:Int?,
    var goals:Int?,
    var assists:Int?,
    var cleanSheets:Int?,
    var clubGoalsAgainst:Int?,
    var ownGoals:Int?,
    var penaltySaves:Int?,
    var penaltyWins:Int?,
    var penaltyLoses:Int?,
    var goalkeeperSaves:Int?,
    var numberOfYellowCards:Int?,
    var numberOfRedCards:Int?,
    var bonusPoints:Int?,
    var matchPoints:Int?
) {
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var opponentClubName:String? = null
        get() = Shared.chooseFieldLanguage(opponentClubArabicName,opponentClubEnglishName)
}
