/*
 * Holds a Facebook user's profile fields as plain strings, keeping the birthday as unparsed text
 * rather than a Date.
 */
package com.talredex.Data.Payloads

class FacebookUserViewModel(
        var facebookId: String?,
        var name: String?,
        var firstName: String?,
        var lastName: String?,
        var email: String?,
        var birthdayString: String?,
        var facebookLocale: String?

)
