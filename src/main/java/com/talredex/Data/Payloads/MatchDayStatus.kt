/*
 * Adds nullable progress flags to a match day's id, number and date. These cover match points,
 * bonus, live, pending, confirmation and league table state, and no rule in this class ties the
 * flags together.
 */
package com.talredex.Data.Payloads

import java.util.Date

class MatchDayStatus (
    var matchDayId: Int?,
    var matchDayNumber: Int?,
    var matchDayDate: Date?,

    var areMatchPointsFinished: Boolean?,
    var isBonusFinished: Boolean?,
    var isFinished: Boolean?,
    var isLive: Boolean?,
    var isPending: Boolean?,
    var isNotConfirmed: Boolean?,
    var isConfirmed: Boolean?,
    var isLeagueTableUpdated: Boolean?
)
