/*
 * Power-up activation result: a Status, a nullable activated power-up number, a nullable message
 * and a PowerUpStatus.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.PowerUpStatus
import com.talredex.Data.Enums.Status

interface OnPowerUpActivated {
    fun onPowerUpActivated(status: Status, activatedPowerUp: Int?, message:String?, powerUpStatus: PowerUpStatus)
}
