/*
 * Gathers a gameweek's confirmed and finished flags, with one status entry per match day.
 */
package com.talredex.Data.Payloads

class GameweekStatus {
        var gameweekId : Int? = null
        var gameweekNumber : Int? = null
        var isConfirmed : Boolean? = null
        var isFinished : Boolean? = null
        var matchDays : ArrayList<MatchDayStatus>? = null
}
