package com.talredex.Data.Payloads

import com.talredex.Data.Shared

/**
 * Name is not a constructor parameter, so it is left out of any value passed in.
 */
class FixtureStatistic (
    var Id: Int?,
    var ArabicName: String?,
    var EnglishName: String?,
    var Count: Int?,
    var Points: Int?
) {
    // Always resolved from the localized names; the stored value is only written by the setter
    var Name: String? = Shared.chooseFieldLanguage(ArabicName, EnglishName)
        get() = Shared.chooseFieldLanguage(ArabicName, EnglishName)

    /**
     * Points is always null when this constructor is used.
     */
    constructor(_id: Int?, _nameAr: String?, _nameEn: String?, _count: Int?) : this(_id, _nameAr, _nameEn, _count, null)
}
