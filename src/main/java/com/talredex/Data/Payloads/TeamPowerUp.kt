package com.talredex.Data.Payloads

class TeamPowerUp {
    var TeamId: Int? = null
    var SeasonId: Int? = null
    var GameweekId: Int? = null
    var PowerUps: ArrayList<PowerUp>? = null

    constructor(teamId: Int?, seasonId: Int?, gameweekId: Int?, powerUps: ArrayList<PowerUp>?) {
        this.TeamId = teamId
        this.SeasonId = seasonId
        this.GameweekId = gameweekId
        // The caller's ArrayList is kept by reference rather than copied, and a null stays null.
        this.PowerUps = powerUps
    }
}
