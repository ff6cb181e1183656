/*
 * Login result callback with a Status, plus a LoginResponse and a message, either of which may be
 * null.
 */
package com.talredex.Listeners

import com.talredex.Data.APIResponses.LoginResponse
import com.talredex.Data.Enums.Status

interface OnLoginCompleted {
    fun onLoginCompleted(status: Status, loginResponse: LoginResponse?, message:String?)
}
