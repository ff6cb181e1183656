package com.talredex.Data.Payloads

/**
 * All constructor fields are nullable; the counter below is not a constructor parameter.
 */
class Club (
    var Id: Int?,
    var Name: String?,
    var LogoPath: String?,
    var TshirtPath: String?,
    var NumberOfUsers: Long?,
    var HighestTeamPoints: Long?,
    var OverallTeamsPoints: Long?,
){
    /**
     * Declared in the body, so every new Club starts with this at 0.
     */
    var selectPlayersCounter : Int = 0
}
