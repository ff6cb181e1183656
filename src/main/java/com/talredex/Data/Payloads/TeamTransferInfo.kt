package com.talredex.Data.Payloads

import java.util.Date

/**
 * Every argument must be passed positionally, though each may be null; unlike TopTeamsFilter, none
 * has a default.
 */
class TeamTransferInfo(
        var TotalNumberOfTransfersMade: Int?,
        var GameweekTransfersMade: Int?,
        var NumberOfGameweekExtraTransfersMade: Int?,
        var ExtraTransfersCost: Int?,
        var PreviousGameweekTeamPoints: Int?,
        var IsJokerAvailable: Boolean?,
        var IsJokerActive: Boolean?,
        var IsFreeHitAvailable: Boolean?,
        var IsFreeHitActive: Boolean?,
        var CurrentTeamValue: Double?,
        var CurrentTeamBank: Double?,
        var NumberOfExtraTransfersAvailable: Int?,
        var NumberOfFreeTransfersAvailable: Int?,
        var Deadline: Date?,
        var GamweekToMakeTransfersInHasFreeTransfers: Boolean?,
        var GameweekIdToMakeTransfersId: Int?
)
