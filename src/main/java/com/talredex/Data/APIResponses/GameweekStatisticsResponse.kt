/*
 * Holds three nullable Long totals; any of them may be null.
 */
package com.talredex.Data.APIResponses

class GameweekStatisticsResponse(
    var totalNumberOfJokersUsed : Long?,
    var totalNumberOfTransfers : Long?,
    var highestTeamPoints : Long?
)
