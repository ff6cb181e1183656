/*
 * A city record made of an id, a country id and a name, each nullable.
 */
package com.talredex.Data.Payloads

class City(
    var id: Int?,
    var countryId: Int?,
    var name: String?,
)
