/*
 * Gathers the fields for creating a team: league, season, user, starting gameweek, bank, chosen
 * players, favourite club and subscription details, all nullable.
 */
package com.talredex.Data.Payloads

import java.util.ArrayList

class CreateTeamRequest (
    var leagueId: Int?,
    var seasonId: Int?,
    var userId: Int?,
    var name: String?,
    var bank: Double?,
    var startingOnGameweekId: Int?,
    var players: ArrayList<Player>?,
    var favouriteClubId: Int?,
    var subscriptionModelId: Int?,
    var subscriptionCode: String?,
    var identifierId: String?
)
