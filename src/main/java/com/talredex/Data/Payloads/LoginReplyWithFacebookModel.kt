/*
 * Bundles a login response with a Facebook user model, either possibly null.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.APIResponses.LoginResponse

class LoginReplyWithFacebookModel (
        var loginReply: LoginResponse?,
        var facebookModel: FacebookUserViewModel?
)
