/*
 * Navigation callbacks a page uses to close itself, advance or open team creation.
 */
package com.talredex.Listeners

interface LeagueInfoCommunication {
    fun stopThisPage()
    fun openNextPage()
    fun openCreateTeam()
}
