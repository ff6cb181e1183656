/*
 * Holds one player's data for a team and gameweek, with three extra state fields declared in the
 * body.
 */
package com.talredex.Data.Payloads

data class Player(var teamGameweekPlayerId :Int?,var playerId :Int?,var name :String?,var clubId :Int?,var position :Int?,var price :Double?,var clubTshirtPath :String?,var isInjured :Boolean?,var isSuspended :Boolean?,var chanceOfPlaying :Int?,var orderByAttribute :Double?,var isStarting :Boolean?,var isCaptain :Boolean?,var isViceCaptain :Boolean?,var subOrder :Int?,var previousSeasonTotalPoints :Int?,var highlightPoints: Int? = null,var clubName :String? = null,var nickname :String?){
    /**
     * These body properties are outside the constructor, so data-class equals, hashCode and copy
     * ignore them, and a copy resets them to false or null.
     */
    var selected :Boolean  = false
    var inMyTeam :Boolean  = false
    var shouldShowPercentage :Boolean? = null
}
