package com.talredex.Data.Payloads

/**
 * CountryId ties the city to a country; every field is nullable.
 */
class City(
    var Id: Int?,
    var CountryId: Int?,
    var Name: String?,
)
