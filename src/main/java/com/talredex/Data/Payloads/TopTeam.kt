/*
 * Carries one ranked team entry; all eight nullable fields are passed in order.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus

class TopTeam(
        var rankStatus: RankStatus?,
        var rank: Int?,
        var teamId: Int?,
        var teamName: String?,
        var userId: Int?,
        var userName: String?,
        var gameweekPoints: Int?,
        var overallPoints: Int?
)
