/*
 * Callback that hands the receiver the Player whose name was clicked.
 */
package com.talredex.Listeners

import com.talredex.Data.Payloads.Player

interface OnPlayerNameClick {
    fun onPlayerNameClick(player: Player)
}
