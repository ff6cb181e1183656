package com.talredex.Data.Payloads

import java.util.Date

/**
 * There is no primary constructor, so callers must pick one of the two below.
 */
class User {

    /**
     * Id, LastLogInDate and Fer2etakCredit are left null here; only the other constructor or later
     * assignment sets them.
     */
    constructor(name: String?, dateOfBirth: Date?, countryId: Int?, cityId: Int?, email: String?, password: String?, passwordConfirm: String?, mobile: String?, facebookId: String?, deviceToken: String?, identifierId: String?) {
        Name = name
        DateOfBirth = dateOfBirth
        CountryId = countryId
        CityId = cityId
        Email = email
        Password = password
        PasswordConfirm = passwordConfirm
        Mobile = mobile
        FacebookId = facebookId
        DeviceToken = deviceToken
        IdentifierId = identifierId
    }

    /**
     * Parameters share the property names, so this. is required to reach the properties.
     */
    constructor(Id: Int?, Name: String?, DateOfBirth: Date?, LastLogInDate: Date?, CountryId: Int?, CityId: Int?, Email: String?, Password: String?, PasswordConfirm: String?, Mobile: String?, FacebookId: String?, Fer2etakCredit: Double?, DeviceToken: String?, IdentifierId: String?) {
        this.Id = Id
        this.Name = Name
        this.DateOfBirth = DateOfBirth
        this.LastLogInDate = LastLogInDate
        this.CountryId = CountryId
        this.CityId = CityId
        this.Email = Email
        this.Password = Password
        this.PasswordConfirm = PasswordConfirm
        this.Mobile = Mobile
        this.FacebookId = FacebookId
        this.Fer2etakCredit = Fer2etakCredit
        this.DeviceToken = DeviceToken
        this.IdentifierId = IdentifierId
    }

    /**
     * These null initializers run before either constructor body, so they never overwrite values
     * assigned there.
     */
    var Id: Int? = null
    var Name: String? = null
    var DateOfBirth: Date? = null
    var LastLogInDate: Date? = null
    var CountryId: Int? = null
    var CityId: Int? = null
    var Email: String? = null
    var Password: String? = null
    var PasswordConfirm: String? = null
    var Mobile: String? = null
    var FacebookId: String? = null
    var Fer2etakCredit: Double? = null
    var DeviceToken: String? = null
    var IdentifierId: String? = null

}
