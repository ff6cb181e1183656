/*
 * Completion callback carrying an Enum of Status and a show flag for the receiver.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status

interface OnCompleteCities {
    fun onCompleteCities(reply:Enum<Status>, show:Boolean)
}
