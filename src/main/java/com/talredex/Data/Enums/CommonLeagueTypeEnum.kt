/*
 * League categories, each mapped to a fixed numeric code from 1 to 5.
 */
package com.talredex.Data.Enums

enum class CommonLeagueTypeEnum (val num: Int) {
    Overall(1),
    City(2),
    FavClub(3),
    Gameweek(4),
    Powerups(5)
}
