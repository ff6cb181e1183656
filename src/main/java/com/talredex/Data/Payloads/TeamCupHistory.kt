package com.talredex.Data.Payloads

/**
 * Each row pairs a home team and an away team, and every field is nullable.
 */
class TeamCupHistory(var GameweekId : Int?,
                     var GameweekNumber: Int?,
                     var HomeTeamName : String?,
                     var HomeTeamId : Int?,
                     var HomeTeamGameweekPoints : Int?,
                     var AwayTeamName : String?,
                     var AwayTeamId : Int?,
                     var AwayTeamGameweekPoints : Int?)
