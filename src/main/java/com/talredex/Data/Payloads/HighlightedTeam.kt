package com.talredex.Data.Payloads

import com.talredex.Data.Enums.HighlightedTeamType

class HighlightedTeam {
    var GoalKeeper: HighlightedTeamPlayer? = null
    var Defenders: ArrayList<HighlightedTeamPlayer>? = null
    var Midfielders: ArrayList<HighlightedTeamPlayer>? = null
    var Forwards: ArrayList<HighlightedTeamPlayer>? = null
    var HighlightedTeamType: HighlightedTeamType? = null

    // Sum of the stats of all players in the team
    var Stat : Float? = null
        get() {
            // Recomputed on every read and the backing field is never used, so assigning Stat has
            // no effect. Null stats count as zero, and an empty team gives 0f.
            var stat = 0.0
            toHighlightedPlayers().forEach { stat += it.Stat?.toDouble() ?: 0.0 }
            return stat.toFloat()
        }

    /**
     * The order is goalkeeper, then defenders, forwards, midfielders, and toPlayers keeps it.
     */
    fun toHighlightedPlayers() : List<HighlightedTeamPlayer> {
        val players = ArrayList<HighlightedTeamPlayer>()
        val goalKeeper = GoalKeeper
        if (goalKeeper != null)
            players.add(goalKeeper)
        Defenders?.let { players.addAll(it) }
        Forwards?.let { players.addAll(it) }
        Midfielders?.let { players.addAll(it) }
        return players
    }

    fun toPlayers() : ArrayList<Player> {
        return ArrayList(toHighlightedPlayers().map { it.toPlayer() })
    }
}
