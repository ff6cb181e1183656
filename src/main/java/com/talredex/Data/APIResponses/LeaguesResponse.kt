/*
 * Holds a mutable League list that stays null until assigned.
 */
package com.talredex.Data.APIResponses

import com.talredex.Data.Payloads.League

import java.util.ArrayList

class LeaguesResponse {
    var leagues: ArrayList<League>? = null
}
