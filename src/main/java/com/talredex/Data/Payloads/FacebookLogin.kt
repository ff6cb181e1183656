package com.talredex.Data.Payloads

/**
 * No field has a default, so both values must be passed, even if null.
 */
class FacebookLogin (
    /*The Facebook's ID for the app user.*/
    var facebookId: String?,
    /*The Facebook Access token information for the person using the application.  */
    var token: String?
)
