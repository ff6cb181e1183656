/*
 * Completion callback that carries only the Status of the team-name check.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status

interface OnTeamNameChecked {
    fun onTeamNameChecked(status:Status)
}
