/*
 * One row of a head-to-head league table: the rank and its RankStatus, the team and its user, win,
 * loss and draw counts, and head-to-head, gameweek and overall points.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Enums.RankStatus

class HeadToHeadLeagueStanding(
        var rank: Int?
        , var rankStatus: RankStatus?
        , var teamId: Int?
        , var teamName: String?
        , var userId: Int?
        , var userName: String?
        , var played: Int?
        , var wins: Int?
        , var losses: Int?
        , var draws: Int?
        , var headToHeadPoints: Int?
        , var gameweekPoints: Int?
        , var overallPoints: Int?
)
