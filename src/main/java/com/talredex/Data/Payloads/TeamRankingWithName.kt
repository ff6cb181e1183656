package com.talredex.Data.Payloads

class TeamRankingWithName {
    /**
     * This is a LocalizationText, not a plain String like the other payload names.
     */
    var Name: LocalizationText? = null
    var Items: ArrayList<TopTeam>? = null

    constructor(name: LocalizationText?, items: ArrayList<TopTeam>?) {
        this.Name = name
        this.Items = items
    }
}
