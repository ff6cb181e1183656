/*
 * Completion callback that carries only the Status of the power-ups request.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status

interface OnPowerUpsCompleted {
    fun onPowerUpsCompleted(status:Status)
}
