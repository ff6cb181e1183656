/*
 * Records one gameweek's number, its stage number and whether it has finished.
 */
package com.talredex.Data.Payloads

class GameweekFixtureHistory(
        var gameweekId: Int?
        , var gameweekNumber: Int?
        , var stageNumber: Int?
        , var isFinished: Boolean?
)
