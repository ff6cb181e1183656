/*
 * Highlighted team kinds, each with a fixed numeric code from 1 to 3.
 */
package com.talredex.Data.Enums

enum class HighlightedTeamType(val num: Int) {
    DreamTeam(1),
    TeamOfTheWeek(2),
    SelectionPercentage(3)
}
