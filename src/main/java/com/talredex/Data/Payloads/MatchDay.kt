/*
 * Describes one match day by id, number and date, and whether it is current or finished.
 */
package com.talredex.Data.Payloads

import java.util.Date

class MatchDay (
        var matchDayId: Int?,
        var matchDayNumber: Int?,
        var matchDayDate: Date?,
        var isCurrent: Boolean?,
        var isFinished: Boolean?
)
