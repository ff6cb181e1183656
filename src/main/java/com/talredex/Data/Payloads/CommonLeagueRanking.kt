package com.talredex.Data.Payloads

import com.talredex.Data.Enums.CommonLeagueTypeEnum
import com.talredex.Data.Enums.RankStatus

class CommonLeagueRanking (
    var Id: Int?,
    var LeagueName: String?,
    var RankStatus: RankStatus?,
    var CurrentOverallRank: Int?,
    var LastRank: Int?,
    var Type: CommonLeagueTypeEnum?,
)
