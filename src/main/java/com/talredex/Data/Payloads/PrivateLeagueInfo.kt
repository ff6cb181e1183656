/*
 * Pairs a league with its own team list; either may be null.
 */
package com.talredex.Data.Payloads

class PrivateLeagueInfo(
    var item: PrivateLeague?,
    var privateLeagueTeams: ArrayList<PrivateLeagueTeam>?
)
