/*
 * Callback that hands the receiver the Player whose shirt was clicked.
 */
package com.talredex.Listeners

import com.talredex.Data.Payloads.Player

interface OnPlayerTShirtClick {
    fun onPlayerTShirClick(player: Player)
}
