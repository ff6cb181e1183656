package com.talredex.Data.Payloads

import com.talredex.Data.Shared

/**
 * Name is not a constructor parameter, so it is left out of any value passed in.
 */
class FixtureStatistic (
    var id: Int?,
    var arabicName: String?,
    var englishName: String?,
    var count: Int?,
    var points: Int?
) {
    // Always resolved from the localized names; the stored value is only written by the setter
    var name: String? = Shared.chooseFieldLanguage(arabicName, englishName)
        get() = Shared.chooseFieldLanguage(arabicName, englishName)

    /**
     * Points is always null when this constructor is used.
     */
    constructor(_id: Int?, _nameAr: String?, _nameEn: String?, _count: Int?) : this(_id, _nameAr, _nameEn, _count, null)
}
