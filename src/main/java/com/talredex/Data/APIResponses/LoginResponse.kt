/*
 * Pairs a nullable User with a nullable ArrayList of Team payloads.
 */
package com.talredex.Data.APIResponses

import com.talredex.Data.Payloads.Team
import com.talredex.Data.Payloads.User

import java.util.ArrayList

class LoginResponse (
    var user: User?,
    var teams: ArrayList<Team>?
)
