/*
 * Holds a user's profile and credentials as nullable mutable fields, filled through one of two
 * constructors.
 */
package com.talredex.Data.Payloads

import java.util.Date

class User {

    /**
     * Sets eleven fields; id, lastLogInDate and fer2etakCredit keep their null initializers.
     */
    constructor(name: String?, dateOfBirth: Date?, countryId: Int?, cityId: Int?, email: String?, password: String?, passwordConfirm: String?, mobile: String?, facebookId: String?, deviceToken: String?, identifierId: String?) {
        this.name = name
        this.dateOfBirth = dateOfBirth
        this.countryId = countryId
        this.cityId = cityId
        this.email = email
        this.password = password
        this.passwordConfirm = passwordConfirm
        this.mobile = mobile
        this.facebookId = facebookId
        this.deviceToken = deviceToken
        this.identifierId = identifierId
    }

    /**
     * Sets all fourteen fields, with id first and lastLogInDate after dateOfBirth, so positional
     * calls must follow this order rather than the short form's.
     */
    constructor(id: Int?, name: String?, dateOfBirth: Date?, lastLogInDate: Date?, countryId: Int?, cityId: Int?, email: String?, password: String?, passwordConfirm: String?, mobile: String?, facebookId: String?, fer2etakCredit: Double?, deviceToken: String?, identifierId: String?) {
        this.id = id
        this.name = name
        this.dateOfBirth = dateOfBirth
        this.lastLogInDate = lastLogInDate
        this.countryId = countryId
        this.cityId = cityId
        this.email = email
        this.password = password
        this.passwordConfirm = passwordConfirm
        this.mobile = mobile
        this.facebookId = facebookId
        this.fer2etakCredit = fer2etakCredit
        this.deviceToken = deviceToken
        this.identifierId = identifierId
    }

    /**
     * With no primary constructor, these initializers run before either constructor body, so the
     * body's assignments replace the nulls.
     */
    var id: Int? = null
    var name: String? = null
    var dateOfBirth: Date? = null
    var lastLogInDate: Date? = null
    var countryId: Int? = null
    var cityId: Int? = null
    var email: String? = null
    /**
     * password and passwordConfirm are stored side by side; nothing in this class compares them.
     */
    var password: String? = null
    var passwordConfirm: String? = null
    var mobile: String? = null
    var facebookId: String? = null
    var fer2etakCredit: Double? = null
    var deviceToken: String? = null
    var identifierId: String? = null

}
