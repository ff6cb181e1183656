package com.talredex.Data.Payloads

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so both values must be passed, even if null.
 */
class FacebookLogin (
    /*The Facebook's ID for the app user.*/
    @SerializedName("facebookId") var facebookId: String?,
    /*The Facebook Access token information for the person using the application.  */
    @SerializedName("token") var token: String?
)
