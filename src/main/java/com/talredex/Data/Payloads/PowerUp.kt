/*
 * Plain mutable holder for one power-up record; every property is nullable, so readers must
 * null-check each one.
 */
package com.talredex.Data.Payloads

class PowerUp (var teamPowerUpId : Int?,
                   var powerUpId : Int?,
                   var powerUpName : String?,
                   var powerUpDescription : String?,
                   var teamPowerUpCount : Int?,
                   var isAvailable : Boolean?,
                   var teamPowerUpUsageId : Int?,
                   var isActive : Boolean?
)
