/*
 * Describes one private league from a team's side: the league id and name, the team's rank and its
 * RankStatus movement, whether the team is the league admin, and whether the league is
 * head-to-head. All fields are nullable and are set by one constructor.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus

class TeamPrivateLeaguesStatistics{
    var privateLeagueId: Int? = null
    var privateLeagueName: String? = null
    var rank: Int? = null
    var rankStatus: RankStatus? = null
    var isPrivateLeagueAdmin: Boolean? = null
    var isHeadToHead: Boolean? = null

    constructor(
        privateLeagueId: Int?,
        privateLeagueName: String?,
        rank: Int?,
        rankStatus: RankStatus?,
        isPrivateLeagueAdmin: Boolean?,
        isHeadToHead: Boolean?
    ) {
        this.privateLeagueId = privateLeagueId
        this.privateLeagueName = privateLeagueName
        this.rank = rank
        this.rankStatus = rankStatus
        this.isPrivateLeagueAdmin = isPrivateLeagueAdmin
        this.isHeadToHead = isHeadToHead
    }
}
