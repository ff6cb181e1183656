/*
 * Holds a player's id, Arabic and English names and statistic count. playerName is chosen from the
 * two names on each read.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class MatchFixturePlayer (
    var playerId: Int?,
    var playerArabicName: String?,
    var playerEnglishName: String?,
    var statisticCount: Int?
)
{
    var playerName: String? = Shared.chooseFieldLanguage(playerArabicName, playerEnglishName)
    get() { return Shared.chooseFieldLanguage(playerArabicName, playerEnglishName) }
}
