/*
 * Holds a team's transfer state: transfer counts and cost, last gameweek's points, power-up flags,
 * value, bank, deadline and target gameweek.
 */
package com.talredex.Data.Payloads

import java.util.Date

/**
 * All sixteen parameters are nullable with no defaults, so each caller passes every value in
 * order.
 */
class TeamTransferInfo(
        var totalNumberOfTransfersMade: Int?,
        var gameweekTransfersMade: Int?,
        var numberOfGameweekExtraTransfersMade: Int?,
        var extraTransfersCost: Int?,
        var previousGameweekTeamPoints: Int?,
        var isJokerAvailable: Boolean?,
        var isJokerActive: Boolean?,
        var isFreeHitAvailable: Boolean?,
        var isFreeHitActive: Boolean?,
        var currentTeamValue: Double?,
        var currentTeamBank: Double?,
        var numberOfExtraTransfersAvailable: Int?,
        var numberOfFreeTransfersAvailable: Int?,
        var deadline: Date?,
        var gamweekToMakeTransfersInHasFreeTransfers: Boolean?,
        var gameweekIdToMakeTransfersId: Int?
)
