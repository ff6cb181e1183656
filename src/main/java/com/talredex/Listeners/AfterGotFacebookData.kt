/*
 * Callback that delivers a Status with Facebook profile fields and an access token; birthDay may
 * be null.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status
import java.util.Date

interface AfterGotFacebookData {
    fun afterGotFacebookData(status:Status, fullName:String, email:String, birthDay:Date?, facebookId:String, accessToken: String)
}
