/*
 * Holds a highlighted lineup split by position and flattens it into one list, which is used both
 * to total the stats and to convert the lineup to Player objects.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Enums.HighlightedTeamType

class HighlightedTeam {
    var goalKeeper: HighlightedTeamPlayer? = null
    var defenders: ArrayList<HighlightedTeamPlayer>? = null
    var midfielders: ArrayList<HighlightedTeamPlayer>? = null
    var forwards: ArrayList<HighlightedTeamPlayer>? = null
    var highlightedTeamType: HighlightedTeamType? = null

    // Sum of the stats of all players in the team
    var stat : Float? = null
        get() {
            // The getter ignores the backing field and recomputes on every read. Null player stats
            // count as 0, and an empty team yields 0; for example, stats of 2.5, 3 and null give
            // 5.5.
            var stat = 0.0
            toHighlightedPlayers().forEach { stat += it.stat?.toDouble() ?: 0.0 }
            return stat.toFloat()
        }

    fun toHighlightedPlayers() : List<HighlightedTeamPlayer> {
        val players = ArrayList<HighlightedTeamPlayer>()
        val goalKeeper = this.goalKeeper
        if (goalKeeper != null)
            players.add(goalKeeper)
        defenders?.let { players.addAll(it) }
        // Forwards are added before midfielders, so the list runs goalkeeper, defenders, forwards,
        // then midfielders, and toPlayers keeps that order.
        forwards?.let { players.addAll(it) }
        midfielders?.let { players.addAll(it) }
        return players
    }

    fun toPlayers() : ArrayList<Player> {
        return ArrayList(toHighlightedPlayers().map { it.toPlayer() })
    }
}
