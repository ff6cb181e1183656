/*
 * Direction of rank change, with NotAvailable as a separate fourth case.
 */
package com.talredex.Data.Enums

enum class RankStatus {
    NotAvailable,
    Up,
    Down,
    NoChange
}
