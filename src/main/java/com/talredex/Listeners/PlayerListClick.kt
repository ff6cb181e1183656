/*
 * Callback that passes the receiver the list position of the clicked player.
 */
package com.talredex.Listeners

interface PlayerListClick {
    fun onPlayerClick(position: Int)
}
