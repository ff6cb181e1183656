/*
 * Carries the current password, the new password and its confirmation; all three are nullable.
 */
package com.talredex.Data.Payloads

class ChangePasswordClass(
    var currentPassword: String?,
    var newPassword: String?,
    var newPasswordConfirm: String?
)
