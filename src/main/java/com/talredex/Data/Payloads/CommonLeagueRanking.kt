/*
 * One league ranking row holding the current and last rank, its rank movement and its league
 * category.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Enums.CommonLeagueTypeEnum
import com.talredex.Data.Enums.RankStatus

class CommonLeagueRanking (
    var id: Int?,
    var leagueName: String?,
    var rankStatus: RankStatus?,
    var currentOverallRank: Int?,
    var lastRank: Int?,
    var type: CommonLeagueTypeEnum?,
)
