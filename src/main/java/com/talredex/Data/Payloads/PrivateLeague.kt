/*
 * Mutable record for one private league, carrying its teams as a nullable list alongside
 * team-count limits.
 */
package com.talredex.Data.Payloads

class PrivateLeague(
    var id: Int?,
    var leagueId: Int?,
    var name: String?,
    var code: String?,
    var createByUserId: Int?,
    var minNumberOfTeams: Int?,
    var maxNumberOfTeams: Int?,
    var privateLeagueType : Int?,
    var privateLeagueTeams : ArrayList<PrivateLeagueTeam>?
)
