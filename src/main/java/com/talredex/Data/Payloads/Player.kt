package com.talredex.Data.Payloads

data class Player(var TeamGameweekPlayerId :Int?,var PlayerId :Int?,var Name :String?,var ClubId :Int?,var Position :Int?,var Price :Double?,var ClubTshirtPath :String?,var IsInjured :Boolean?,var IsSuspended :Boolean?,var ChanceOfPlaying :Int?,var OrderByAttribute :Double?,var IsStarting :Boolean?,var IsCaptain :Boolean?,var IsViceCaptain :Boolean?,var SubOrder :Int?,var PreviousSeasonTotalPoints :Int?,var HighlightPoints: Int? = null,var ClubName :String? = null,var Nickname :String?){
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore these, and copy resets
     * them to their defaults.
     */
    var selected :Boolean  = false
    var inMyTeam :Boolean  = false
    var shouldShowPercentage :Boolean? = null
}
