package com.talredex.Data.Payloads

import java.util.ArrayList

/**
 * Players uses java.util.ArrayList, and the whole list may be null.
 */
class CreateTeamRequest (
    var LeagueId: Int?,
    var SeasonId: Int?,
    var UserId: Int?,
    var Name: String?,
    var Bank: Double?,
    var StartingOnGameweekId: Int?,
    var Players: ArrayList<Player>?,
    var FavouriteClubId: Int?,
    var SubscriptionModelId: Int?,
    var SubscriptionCode: String?,
    var IdentifierId: String?
)
