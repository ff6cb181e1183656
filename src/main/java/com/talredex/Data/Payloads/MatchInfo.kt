/*
 * Describes the opponent club by Arabic and English names and whether the match is at home.
 * opponentClubName resolves the language on each read, and clone returns a shallow copy through
 * Object.clone.
 */
package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class MatchInfo (
    var opponentClubArabicName: String?,
    var opponentClubEnglishName: String?,
    var isMatchAtHome: Boolean?
): Cloneable
{
    var opponentClubName: String? = Shared.chooseFieldLanguage(opponentClubArabicName, opponentClubEnglishName)
    get() { return Shared.chooseFieldLanguage(opponentClubArabicName, opponentClubEnglishName) }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
