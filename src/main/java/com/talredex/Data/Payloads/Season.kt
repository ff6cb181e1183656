package com.talredex.Data.Payloads

import java.util.Date

/**
 * StartDate and EndDate are java.util.Date, which is mutable, so a shared instance changes for
 * every holder.
 */
class Season(
    var Id: Int?,
    var LeagueId: Int?,
    var SeasonNumber: Int?,
    var StartDate: Date?,
    var EndDate: Date?,
    var NumberOfGameweeks: Int?)  {

}
