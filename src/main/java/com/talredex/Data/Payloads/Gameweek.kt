/*
 * Holds one gameweek of a season: its number and stage name, its start, end and deadline dates,
 * its status flags, and per-team limits on club players and free transfers.
 */
package com.talredex.Data.Payloads

import java.util.Date

class Gameweek(
        var id: Int?
        , var seasonId: Int?
        , var gameweekNumber: Int?
        , var startDate: Date?
        , var endDate: Date?
        , var deadline: Date?
        , var hasDeadlinePassed: Boolean?
        , var isFinished: Boolean?
        , var isConfirmed: Boolean?
        , var hasFreeTransfers: Boolean?
        , var numberOfClubPlayersPerTeam: Int?
        , var numberOfFreeTransfersPerTeam: Int?
        , var stageName: String?
)
