/*
 * Private league formats with numeric codes: 1 is normal, 2 is head-to-head.
 */
package com.talredex.Data.Enums

enum class PrivateLeagueType(val num: Int) {
    Normal(1),
    HeadToHead(2)
}
