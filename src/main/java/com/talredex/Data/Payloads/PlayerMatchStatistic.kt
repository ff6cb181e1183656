package com.talredex.Data.Payloads

import com.talredex.Data.Shared
import java.util.ArrayList

/**
 * MatchId can be null, and PlayerMatchPointsStatistics may be null rather than empty.
 */
class PlayerMatchStatistic (
    var matchId:Int?,
    var gameweekNumber:Int?,
    var opponentClubArabicName:String?,
    var opponentClubEnglishName:String?,
    var playerMatchPointsStatistics: ArrayList<PlayerPointsStatistics>?
){
    // Always resolved from the Arabic/English names for the current language; a set value is not read back
    var opponentClubName:String? = null
    get() = Shared.chooseFieldLanguage(opponentClubArabicName,opponentClubEnglishName)
}
