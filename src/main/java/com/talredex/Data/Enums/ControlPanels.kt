/*
 * Three panel identifiers with no numeric codes; ordinals follow declaration order.
 */
package com.talredex.Data.Enums

enum class ControlPanels {
    MyTeam,
    Points,
    Transfers
}
