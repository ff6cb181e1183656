package com.talredex.Data.Payloads

/**
 * Nothing here ties WinnerTeamId to either team's TeamId, and both teams may be null.
 */
class HeadToHeadLeagueFixture(
        var HomeTeam: HeadToHeadTeam?
        , var AwayTeam: HeadToHeadTeam?
        , var HasGameweekAveragePointsTeam: Boolean?
        , var GameweekAveragePoints: Int?
        , var WinnerTeamId: Int?
        , var IsFinished: Boolean?
)
