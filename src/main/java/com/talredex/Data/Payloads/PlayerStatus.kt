package com.talredex.Data.Payloads

/**
 * Entity to hold the player status
 */

class PlayerStatus(var Id: Int?, var PlayerId: Int?, var Status: String?, var IsSuspended: Boolean?,
var IsInjured: Boolean?, var ChanceOfPlaying: Int?, var SuspensionEndGameweekId: Int?)
