package com.talredex.Data.Payloads

class GameweekStatus {
        var GameweekId : Int? = null
        var GameweekNumber : Int? = null
        var IsConfirmed : Boolean? = null
        var IsFinished : Boolean? = null
        /**
         * MatchDays stays null until assigned, and null is distinct from an empty list.
         */
        var MatchDays : ArrayList<MatchDayStatus>? = null
}
