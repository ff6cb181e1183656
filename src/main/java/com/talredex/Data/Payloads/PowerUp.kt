package com.talredex.Data.Payloads

/**
 * Every field is nullable, so callers must handle any of them being absent.
 */
class PowerUp (var TeamPowerUpId : Int?,
                   var PowerUpId : Int?,
                   var PowerUpName : String?,
                   var PowerUpDescription : String?,
                   var TeamPowerUpCount : Int?,
                   var IsAvailable : Boolean?,
                   var TeamPowerUpUsageId : Int?,
                   var IsActive : Boolean?
)
