package com.talredex.Data.Payloads

/**
 * GameweekPoints may be null, so readers need a fallback before doing arithmetic.
 */
class HeadToHeadTeam(
        var TeamId: Int?
        , var TeamName: String?
        , var ManagerName: String?
        , var GameweekPoints: Int?
)
