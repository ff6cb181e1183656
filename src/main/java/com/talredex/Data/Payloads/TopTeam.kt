package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus

/**
 * The RankStatus property shares its enum's name; the type reference still resolves to the enum.
 */
class TopTeam(
        var RankStatus: RankStatus?,
        var Rank: Int?,
        var TeamId: Int?,
        var TeamName: String?,
        var UserId: Int?,
        var UserName: String?,
        var GameweekPoints: Int?,
        var OverallPoints: Int?
)
