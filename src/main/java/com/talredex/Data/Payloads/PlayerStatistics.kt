/*
 * Carries one player's statistics row, with every constructor value nullable, plus two flags that
 * are not set by the constructor.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class PlayerStatistics(var clubTshirtPath: String?,
                       var playerId: Int?, var clubId: Int?, var playerArabicName: String?,
                       var playerEnglishName: String?,
                       var isInjured: Boolean?,
                       var isSuspended: Boolean?,
                       var chanceOfPlaying: Int?, var position: Int?, var clubArabicName: String?, var clubEnglishName: String?, var overallPoints: Int?, var gameweekPoints: Int?,
                       var playerValue: Double?, var selectionPercentage: Float?, var goals: Int?, var assists: Int?, var cleanSheets: Int?, var clubGoalsAginst: Int?, var ownGoals: Int?, var penaltySaves: Int?, var penaltyWins: Int?, var penaltyLoses: Int?, var goalKeeperSaves: Int?, var numberOfYellowCards: Int?, var numberOfRedCards: Int?, var overallNumberOfTransferesIn: Int?, var overallNumberOfTransferesOut: Int?) {
    /**
     * Each read recomputes the name from playerArabicName and playerEnglishName through
     * Shared.chooseFieldLanguage, so to change the returned name, update those two fields.
     */
    var playerName: String? = null
        get() = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
        set(playerName) {
            field = playerName
        }
    /**
     * Starts false on every new object, so callers must set it after construction.
     */
    var inMyTeam: Boolean = false
    var selected: Boolean = false
}
