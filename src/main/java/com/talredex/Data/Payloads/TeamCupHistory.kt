/*
 * Records one cup fixture in a team's history: the gameweek plus each side's name, id and gameweek
 * points, all nullable.
 */
package com.talredex.Data.Payloads

class TeamCupHistory(var gameweekId : Int?,
                     var gameweekNumber: Int?,
                     var homeTeamName : String?,
                     var homeTeamId : Int?,
                     var homeTeamGameweekPoints : Int?,
                     var awayTeamName : String?,
                     var awayTeamId : Int?,
                     var awayTeamGameweekPoints : Int?)
