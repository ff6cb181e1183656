package com.talredex.Data.Payloads

import com.talredex.Data.Shared

class MatchInfo (
    var OpponentClubArabicName: String?,
    var OpponentClubEnglishName: String?,
    var IsMatchAtHome: Boolean?
): Cloneable
{
    var OpponentClubName: String? = Shared.chooseFieldLanguage(OpponentClubArabicName, OpponentClubEnglishName)
    get() { return Shared.chooseFieldLanguage(OpponentClubArabicName, OpponentClubEnglishName) }

    // Because the class implements Cloneable, Object.clone copies the fields into a shallow copy
    // instead of throwing.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
