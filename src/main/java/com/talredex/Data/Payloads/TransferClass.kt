package com.talredex.Data.Payloads

/**
 * All fields default to null, including Transfers; no empty list is created.
 */
class TransferClass(
        var UseJoker: Boolean? = null,
        var UseFreeHit: Boolean? = null,
        var Transfers: ArrayList<PlayersTransfer>? = null

)
