/*
 * Predicate that is true when a player's playerId equals that of the player given at construction.
 */
package com.talredex.fer2etak.CreateTeam

import com.talredex.Data.Payloads.Player

internal class CheckPositionAvailability3(private val player:Player): Function1<Player,Boolean> {
    override fun invoke(it: Player): Boolean {
        return it.playerId == player.playerId
    }
}
