/*
 * On/off switch for notifications, with no numeric value attached.
 */
package com.talredex.Data.Enums

enum class NotificationStatus {
    ON,
    OFF
}
