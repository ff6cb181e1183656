/*
 * Holds a country's name with two nullable integer identifiers, countryId and id.
 */
package com.talredex.Data.Payloads

class Country (
    var countryId: Int?,
    var name: String?,
    var id: Int?
)
