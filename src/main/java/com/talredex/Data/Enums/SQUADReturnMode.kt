/*
 * Five result kinds: cancel, confirm, change, error and one more transfer.
 */
package com.talredex.Data.Enums

enum class SQUADReturnMode {
    Cancel,
    Confirm,
    Change,
    Error,
    OneMoreTransfer
}
