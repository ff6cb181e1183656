package com.talredex.Data.Payloads

import java.util.Date

class TeamTransferHistory {
    var GameweekNumber: Int? = null
    var TransferDate: Date? = null
    var OutPlayerId: Int? = null
    var OutPlayerName: String? = null
    var InPlayerId: Int? = null
    var InPlayerName: String? = null

    constructor(
        gameweekNumber: Int?,
        transferDate: Date?,
        outPlayerId: Int?,
        outPlayerName: String?,
        inPlayerId: Int?,
        inPlayerName: String?
    ) {
        this.GameweekNumber = gameweekNumber
        // java.util.Date is mutable and kept by reference, so changing the caller's Date
        // afterwards also changes this record.
        this.TransferDate = transferDate
        this.OutPlayerId = outPlayerId
        this.OutPlayerName = outPlayerName
        this.InPlayerId = inPlayerId
        this.InPlayerName = inPlayerName
    }

}
