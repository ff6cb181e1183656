/*
 * Carries only the email address for a forgotten-password request.
 */
package com.talredex.Data.Payloads

class ForgotPasswordClass (
    var email: String?
)
