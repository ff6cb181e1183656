package com.talredex.Data.Payloads

import java.util.Date

/**
 * Every field is nullable, and nothing here derives HasDeadlinePassed from Deadline or checks the
 * dates against each other.
 */
class Gameweek(
        var Id: Int?
        , var SeasonId: Int?
        , var GameweekNumber: Int?
        , var StartDate: Date?
        , var EndDate: Date?
        , var Deadline: Date?
        , var HasDeadlinePassed: Boolean?
        , var IsFinished: Boolean?
        , var IsConfirmed: Boolean?
        , var HasFreeTransfers: Boolean?
        , var NumberOfClubPlayersPerTeam: Int?
        , var NumberOfFreeTransfersPerTeam: Int?
        , var StageName: String?
)
