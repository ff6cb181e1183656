package com.talredex.Data.Payloads

/**
 * PrivateLeagueTeams is nullable, so callers must handle both null and an empty list.
 */
class PrivateLeague(
    var Id: Int?,
    var LeagueId: Int?,
    var Name: String?,
    var Code: String?,
    var CreateByUserId: Int?,
    var MinNumberOfTeams: Int?,
    var MaxNumberOfTeams: Int?,
    var PrivateLeagueType : Int?,
    var PrivateLeagueTeams : ArrayList<PrivateLeagueTeam>?
)
