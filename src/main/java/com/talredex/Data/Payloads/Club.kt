/*
 * A club record with nullable totals, plus a mutable selectPlayersCounter that is not set by the
 * constructor and starts at zero.
 */
package com.talredex.Data.Payloads

class Club (
    var id: Int?,
    var name: String?,
    var logoPath: String?,
    var tshirtPath: String?,
    var numberOfUsers: Long?,
    var highestTeamPoints: Long?,
    var overallTeamsPoints: Long?,
){
    var selectPlayersCounter : Int = 0
}
