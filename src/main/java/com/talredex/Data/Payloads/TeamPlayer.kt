package com.talredex.Data.Payloads

class TeamPlayer : Cloneable {
    var TeamGameweekPlayerId: Int? = null
    var GameweekId: Int? = null
    var TeamId: Int? = null
    var PlayerId: Int? = null
    var IsCaptain: Boolean? = null
    var IsViceCaptain: Boolean? = null
    var SubOrder: Int? = null
    var IsStarting: Boolean? = null

    var Player: CompletePlayer? = null

    var Matches: ArrayList<MatchInfo>? = null
    var GameweekPoints: Int? = null
    var PlayerMatchStatistics: ArrayList<PlayerMatch>? = null
    /**
     * These two flags are not constructor parameters; they always start false and can only be set
     * afterwards.
     */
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

        this.TeamGameweekPlayerId = teamGameweekPlayerId
        this.GameweekId = gameweekId
        this.TeamId = teamId
        this.PlayerId = playerId
        this.IsCaptain = isCaptain
        this.IsViceCaptain = isViceCaptain
        this.SubOrder = subOrder
        this.IsStarting = isStarting

        this.Player = player

        this.Matches = matches
        this.GameweekPoints = gameweekPoints
        this.PlayerMatchStatistics = playerMatchStatistics

    }

    /**
     * Object.clone gives a shallow copy. Player, Matches and PlayerMatchStatistics are shared with
     * the original, so editing a list through the clone changes both. Callers must cast the Any
     * result.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}
