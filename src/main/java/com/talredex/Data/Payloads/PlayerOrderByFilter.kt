/*
 * Plain holder pairing a nullable numeric id with a nullable name.
 */
package com.talredex.Data.Payloads

class PlayerOrderByFilter (
    var id:Int?,
    var name:String?
)
