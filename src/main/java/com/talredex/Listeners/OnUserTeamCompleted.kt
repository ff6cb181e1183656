/*
 * Completion callback that carries only the Status of the user team request.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status

interface OnUserTeamCompleted {
    fun onUserTeamComplete(status:Status)
}
