/*
 * Four positions with numeric codes 1 to 4, running from goalkeeper to attacker.
 */
package com.talredex.Data.Enums

enum class PlayerPosition (val num: Int) {
    Goalkeeper(1),
    Defender(2),
    Midfielder(3),
    Attacker(4)
}
