package com.talredex.Data.Payloads

class TeamGameweekHistoryInfo {
    var TeamName: String? = null
    /**
     * A null list and an empty list are both possible and stay distinct.
     */
    var TeamGameweekHistories: List<TeamGameweekHistory>? = null

    constructor(teamName: String?, teamGameweekHistories: List<TeamGameweekHistory>?) {
        this.TeamName = teamName
        this.TeamGameweekHistories = teamGameweekHistories
    }
}
