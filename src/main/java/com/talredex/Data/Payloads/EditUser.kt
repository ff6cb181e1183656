package com.talredex.Data.Payloads

import java.util.Date

/**
 * All fields default to null, so it builds with no arguments. Equality and copy cover all eight
 * fields.
 */
data class EditUser (
    var Id: Int? = null,
    var Name: String? = null,
    var DateOfBirth: Date? = null,
    var CountryId: Int? = null,
    var CityId: Int? = null,
    var Email: String? = null,
    var Mobile: String? = null,
    var IdentifierId: String? = null
)
