package com.talredex.Data.Payloads

/**
 * Entity to hold the player status
 */

class PlayerStatus(var id: Int?, var playerId: Int?, var status: String?, var isSuspended: Boolean?,
var isInjured: Boolean?, var chanceOfPlaying: Int?, var suspensionEndGameweekId: Int?)
