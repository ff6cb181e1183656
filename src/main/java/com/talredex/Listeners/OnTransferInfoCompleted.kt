/*
 * Completion callback that carries only the Status of the transfer info request.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status

interface OnTransferInfoCompleted {
    fun onTransferInfoCompleted(status:Status)
}
