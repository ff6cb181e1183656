package com.talredex.Data.APIResponses

/**
 * All three totals are nullable Longs, so check each one before doing arithmetic.
 */
class GameweekStatisticsResponse(
    var TotalNumberOfJokersUsed : Long?,
    var TotalNumberOfTransfers : Long?,
    var HighestTeamPoints : Long?
)
