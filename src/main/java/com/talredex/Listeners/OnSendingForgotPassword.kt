/*
 * Completion callback that carries only the Status of the forgot-password send.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status

interface OnSendingForgotPassword {
    fun onSendingForgotPassword(status:Status)
}
