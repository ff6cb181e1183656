/*
 * Two-valued status that marks a league team as current or upcoming.
 */
package com.talredex.Data.Enums

enum class LeagueTeamStatus {
    Current, Upcoming
}
