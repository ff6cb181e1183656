/*
 * Whether an action adds an item to a selection or removes it.
 */
package com.talredex.Data.Enums

enum class SelectionMode {
    Add,
    Remove
}
