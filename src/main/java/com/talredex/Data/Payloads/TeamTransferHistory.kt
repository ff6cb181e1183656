/*
 * Records one transfer made by a team: the gameweek number, the time it happened as a
 * java.util.Date, and the id and name of the player going out and of the player coming in. Each
 * field is nullable and is set by one constructor.
 */
package com.talredex.Data.Payloads

import java.util.Date

class TeamTransferHistory {
    var gameweekNumber: Int? = null
    var transferDate: Date? = null
    var outPlayerId: Int? = null
    var outPlayerName: String? = null
    var inPlayerId: Int? = null
    var inPlayerName: String? = null

    constructor(
        gameweekNumber: Int?,
        transferDate: Date?,
        outPlayerId: Int?,
        outPlayerName: String?,
        inPlayerId: Int?,
        inPlayerName: String?
    ) {
        this.gameweekNumber = gameweekNumber
        this.transferDate = transferDate
        this.outPlayerId = outPlayerId
        this.outPlayerName = outPlayerName
        this.inPlayerId = inPlayerId
        this.inPlayerName = inPlayerName
    }

}
