/*
 * Holds editable user profile fields; since every default is null, it can be built empty, and as a
 * data class it gets equals, copy and toString.
 */
package com.talredex.Data.Payloads

import java.util.Date

data class EditUser (
    var id: Int? = null,
    var name: String? = null,
    var dateOfBirth: Date? = null,
    var countryId: Int? = null,
    var cityId: Int? = null,
    var email: String? = null,
    var mobile: String? = null,
    var identifierId: String? = null
)
