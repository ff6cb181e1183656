package com.talredex.Data.Payloads

/**
 * No field has a default, so all seven values must be passed.
 */
class FacebookUserViewModel(
        var FacebookId: String?,
        var Name: String?,
        var FirstName: String?,
        var LastName: String?,
        var Email: String?,
        var BirthdayString: String?,
        var FacebookLocale: String?

)
