/*
 * Lists the PowerUp entries linked to one team for a given season and gameweek; every field,
 * including the list, may be null.
 */
package com.talredex.Data.Payloads

class TeamPowerUp {
    var teamId: Int? = null
    var seasonId: Int? = null
    var gameweekId: Int? = null
    var powerUps: ArrayList<PowerUp>? = null

    constructor(teamId: Int?, seasonId: Int?, gameweekId: Int?, powerUps: ArrayList<PowerUp>?) {
        this.teamId = teamId
        this.seasonId = seasonId
        this.gameweekId = gameweekId
        this.powerUps = powerUps
    }
}
