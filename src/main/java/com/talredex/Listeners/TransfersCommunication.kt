/*
 * Navigation callbacks for the transfer flow: open transfers for an outgoing TeamPlayer, open the
 * confirmation page, or return to the squad in a given SQUADReturnMode.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.SQUADReturnMode
import com.talredex.Data.Payloads.TeamPlayer

interface TransfersCommunication {

    fun openPlayersTransfers(playerOut: TeamPlayer)
    fun openTransfersConfirmation()
    fun returnToSquad(squadReturnMode: SQUADReturnMode)
}
