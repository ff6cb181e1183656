/*
 * Marks a transfer history entry as a player coming in or going out.
 */
package com.talredex.Data.Enums

enum class TransferHistoryType {
    IN,
    OUT
}
