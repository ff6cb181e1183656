/*
 * Wraps a single User that, unlike the other response holders here, is non-null.
 */
package com.talredex.Data.APIResponses

import com.talredex.Data.Payloads.User

class RegisterResponse (
    var user: User
)
