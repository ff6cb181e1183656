/*
 * Bundles a transfer request; all three fields default to null.
 */
package com.talredex.Data.Payloads

class TransferClass(
        var useJoker: Boolean? = null,
        var useFreeHit: Boolean? = null,
        var transfers: ArrayList<PlayersTransfer>? = null

)
