/*
 * One side of a head-to-head fixture: the team, its manager's name and its gameweek points.
 */
package com.talredex.Data.Payloads

class HeadToHeadTeam(
        var teamId: Int?
        , var teamName: String?
        , var managerName: String?
        , var gameweekPoints: Int?
)
