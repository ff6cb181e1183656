package com.talredex.Data.Payloads

import java.util.Date

/**
 * Each status flag is nullable and set on its own. This class enforces no combination among them.
 */
class MatchDayStatus (
    var MatchDayId: Int?,
    var MatchDayNumber: Int?,
    var MatchDayDate: Date?,

    var AreMatchPointsFinished: Boolean?,
    var IsBonusFinished: Boolean?,
    var IsFinished: Boolean?,
    var IsLive: Boolean?,
    var IsPending: Boolean?,
    var IsNotConfirmed: Boolean?,
    var IsConfirmed: Boolean?,
    var IsLeagueTableUpdated: Boolean?
)
