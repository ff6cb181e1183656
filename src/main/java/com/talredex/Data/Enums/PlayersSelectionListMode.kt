/*
 * Whether a player list is used to select players or to review them.
 */
package com.talredex.Data.Enums

enum class PlayersSelectionListMode {
    Select,
    Review
}
