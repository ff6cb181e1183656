package com.talredex.Data.Payloads

/**
 * Every field is nullable, so readers must handle each being absent.
 */
class GameweekFixtureHistory(
        var GameweekId: Int?
        , var GameweekNumber: Int?
        , var StageNumber: Int?
        , var IsFinished: Boolean?
)
