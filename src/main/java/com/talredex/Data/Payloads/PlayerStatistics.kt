package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class PlayerStatistics(var ClubTshirtPath: String?,
                       var PlayerId: Int?, var ClubId: Int?, var PlayerArabicName: String?,
                       var PlayerEnglishName: String?,
                       var IsInjured: Boolean?,
                       var IsSuspended: Boolean?,
                       var ChanceOfPlaying: Int?, var Position: Int?, var ClubArabicName: String?, var ClubEnglishName: String?, var OverallPoints: Int?, var GameweekPoints: Int?,
                       var PlayerValue: Double?, var SelectionPercentage: Float?, var Goals: Int?, var Assists: Int?, var CleanSheets: Int?, var ClubGoalsAginst: Int?, var OwnGoals: Int?, var PenaltySaves: Int?, var PenaltyWins: Int?, var PenaltyLoses: Int?, var GoalKeeperSaves: Int?, var NumberOfYellowCards: Int?, var NumberOfRedCards: Int?, var OverallNumberOfTransferesIn: Int?, var OverallNumberOfTransferesOut: Int?) {
    /**
     * The getter ignores the backing field and recomputes the name from PlayerArabicName and
     * PlayerEnglishName on every read, so a value assigned here is never returned.
     */
    var PlayerName: String? = null
        get() = Shared.chooseFieldLanguage(PlayerArabicName, PlayerEnglishName)
        set(playerName) {
            field = playerName
        }
    /**
     * This flag and selected are not constructor parameters, so they always start false on each
     * new object.
     */
    var inMyTeam: Boolean = false
    var selected: Boolean = false
}
