/*
 * Two power-up states or commands: activate or deactivate.
 */
package com.talredex.Data.Enums

enum class PowerUpStatus {
    ACTIVATE,
    DE_ACTIVATE
}
