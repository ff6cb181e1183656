/*
 * Represents one player's entry in a team for a gameweek: the linking ids, the captain,
 * vice-captain, starting and substitute-order values, the full CompletePlayer, and that gameweek's
 * matches, points and per-match statistics. The two transfer flags are not constructor parameters
 * and always start false, so only code that runs after construction can set them.
 */
package com.talredex.Data.Payloads

class TeamPlayer : Cloneable {
    var teamGameweekPlayerId: Int? = null
    var gameweekId: Int? = null
    var teamId: Int? = null
    var playerId: Int? = null
    var isCaptain: Boolean? = null
    var isViceCaptain: Boolean? = null
    var subOrder: Int? = null
    var isStarting: Boolean? = null

    var player: CompletePlayer? = null

    var matches: ArrayList<MatchInfo>? = null
    var gameweekPoints: Int? = null
    var playerMatchStatistics: ArrayList<PlayerMatch>? = null
    var transferPressed: Boolean = false
    var transferSelected: Boolean = false


    constructor(

        teamGameweekPlayerId: Int?,
        gameweekId: Int?,
        teamId: Int?,
        playerId: Int?,
        isCaptain: Boolean?,
        isViceCaptain: Boolean?,
        subOrder: Int?,
        isStarting: Boolean?,
        player: CompletePlayer?,
        matches: ArrayList<MatchInfo>?,
        gameweekPoints: Int?,
        playerMatchStatistics: ArrayList<PlayerMatch>?
    ) {

        this.teamGameweekPlayerId = teamGameweekPlayerId
        this.gameweekId = gameweekId
        this.teamId = teamId
        this.playerId = playerId
        this.isCaptain = isCaptain
        this.isViceCaptain = isViceCaptain
        this.subOrder = subOrder
        this.isStarting = isStarting

        this.player = player

        this.matches = matches
        this.gameweekPoints = gameweekPoints
        this.playerMatchStatistics = playerMatchStatistics

    }

    /**
     * Relies on Object.clone, which needs the Cloneable marker on this class and makes a shallow
     * copy: the copy shares the same player, matches and playerMatchStatistics objects, while flat
     * values such as transferPressed are copied.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}
