/*
 * Callback that passes the receiver the integer id of the clicked team.
 */
package com.talredex.Listeners

interface OnTeamClickListener {
    fun onTemClick(teamId: Int)
}
