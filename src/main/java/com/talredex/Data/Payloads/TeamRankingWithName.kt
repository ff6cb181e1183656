/*
 * Groups a list of TopTeam entries under a LocalizationText name; either may be null.
 */
package com.talredex.Data.Payloads

class TeamRankingWithName {
    var name: LocalizationText? = null
    var items: ArrayList<TopTeam>? = null

    constructor(name: LocalizationText?, items: ArrayList<TopTeam>?) {
        this.name = name
        this.items = items
    }
}
