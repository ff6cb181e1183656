/*
 * Predicate that is true when a player's playerId equals the given id, which may be null.
 */
package com.talredex.fer2etak.CreateTeam

import com.talredex.Data.Payloads.Player

internal class PlayerIdMatcher(private val playerId: Int?) : Function1<Player, Boolean> {
    override fun invoke(it: Player): Boolean {
        return it.playerId == this.playerId
    }
}
