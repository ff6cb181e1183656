/*
 * Wraps a list of email addresses of users to invite.
 */
package com.talredex.Data.Payloads

class InviteUsers(
        var emails : ArrayList<String>?
)
