/*
 * Player availability flags, where BothInjuredAndSuspended covers the combined case as one value.
 */
package com.talredex.Data.Enums

enum class PlayerNotificationStatus {
    Normal,
    Injured,
    Suspended,
    BothInjuredAndSuspended
}
