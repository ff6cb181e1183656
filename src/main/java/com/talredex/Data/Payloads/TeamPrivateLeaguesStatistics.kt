package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus

class TeamPrivateLeaguesStatistics{
    var PrivateLeagueId: Int? = null
    var PrivateLeagueName: String? = null
    var Rank: Int? = null
    /**
     * This uses the RankStatus enum, as TeamGameweekHistory does, not the raw Int in
     * TeamGameweekPointsHistory.
     */
    var RankStatus: RankStatus? = null
    /**
     * Both flags are Boolean?, so null is a third state distinct from false.
     */
    var IsPrivateLeagueAdmin: Boolean? = null
    var IsHeadToHead: Boolean? = null

    constructor(
        privateLeagueId: Int?,
        privateLeagueName: String?,
        rank: Int?,
        rankStatus: RankStatus?,
        isPrivateLeagueAdmin: Boolean?,
        isHeadToHead: Boolean?
    ) {
        this.PrivateLeagueId = privateLeagueId
        this.PrivateLeagueName = privateLeagueName
        this.Rank = rank
        this.RankStatus = rankStatus
        this.IsPrivateLeagueAdmin = isPrivateLeagueAdmin
        this.IsHeadToHead = isHeadToHead
    }
}
