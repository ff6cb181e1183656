/*
 * Navigation callbacks a page uses to close itself, move between pages or open the main activity.
 */
package com.talredex.Listeners

interface CreateTeamCommunication {
    fun stopThisPage()
    fun openNextPage()
    fun openPervPage()
    fun openMainActivity()
}
