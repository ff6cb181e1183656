/*
 * Pairs a team name with that team's list of per-gameweek TeamGameweekHistory rows; either may be
 * null.
 */
package com.talredex.Data.Payloads

class TeamGameweekHistoryInfo {
    var teamName: String? = null
    var teamGameweekHistories: List<TeamGameweekHistory>? = null

    constructor(teamName: String?, teamGameweekHistories: List<TeamGameweekHistory>?) {
        this.teamName = teamName
        this.teamGameweekHistories = teamGameweekHistories
    }
}
