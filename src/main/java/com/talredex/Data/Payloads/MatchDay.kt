package com.talredex.Data.Payloads

import java.util.Date

/**
 * Describes one match day. The IsCurrent and IsFinished flags are stored independently.
 */
class MatchDay (
        var MatchDayId: Int?,
        var MatchDayNumber: Int?,
        var MatchDayDate: Date?,
        var IsCurrent: Boolean?,
        var IsFinished: Boolean?
)
