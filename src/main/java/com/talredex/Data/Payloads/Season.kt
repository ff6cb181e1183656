/*
 * Nullable record of one season: its dates, number and gameweek count.
 */
package com.talredex.Data.Payloads

import java.util.Date

class Season(
    var id: Int?,
    var leagueId: Int?,
    var seasonNumber: Int?,
    var startDate: Date?,
    var endDate: Date?,
    var numberOfGameweeks: Int?)  {

}
