/*
 * Pairs a token string with a device-type number, both nullable.
 */
package com.talredex.Data.Payloads

class UserDeviceToken(var token: String?, var deviceType: Int?)
