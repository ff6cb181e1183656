package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus

/**
 * No relation among Played, Wins, Losses and Draws is enforced; each arrives as its own nullable
 * value.
 */
class HeadToHeadLeagueStanding(
        var Rank: Int?
        , var RankStatus: RankStatus?
        , var TeamId: Int?
        , var TeamName: String?
        , var UserId: Int?
        , var UserName: String?
        , var Played: Int?
        , var Wins: Int?
        , var Losses: Int?
        , var Draws: Int?
        , var HeadToHeadPoints: Int?
        , var GameweekPoints: Int?
        , var OverallPoints: Int?
)
