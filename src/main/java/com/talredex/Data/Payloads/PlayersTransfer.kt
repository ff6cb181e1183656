/*
 * Pairs a team-gameweek player id going out with an incoming player id.
 */
package com.talredex.Data.Payloads

class PlayersTransfer(var outTeamGameweekPlayerId: Int?, var inPlayerId: Int?)
