/*
 * Carries an email and password pair, either of which may be null.
 */
package com.talredex.Data.Payloads

class LoginClass (
        var email: String?,
        var password: String?
)
