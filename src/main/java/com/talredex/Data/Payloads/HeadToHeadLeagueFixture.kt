/*
 * Pairs a home team and an away team in one head-to-head fixture, with the winner's id and a
 * finished flag.
 */
package com.talredex.Data.Payloads

class HeadToHeadLeagueFixture(
        var homeTeam: HeadToHeadTeam?
        , var awayTeam: HeadToHeadTeam?
        , var hasGameweekAveragePointsTeam: Boolean?
        , var gameweekAveragePoints: Int?
        , var winnerTeamId: Int?
        , var isFinished: Boolean?
)
