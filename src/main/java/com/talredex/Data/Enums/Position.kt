/*
 * Two-letter position codes with no numeric values, unlike PlayerPosition's 1-to-4 codes.
 */
package com.talredex.Data.Enums

enum class Position {
    GK,
    FW,
    MF,
    DF
}
