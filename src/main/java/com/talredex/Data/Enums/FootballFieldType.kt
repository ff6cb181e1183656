/*
 * Six display modes for a football field, with no numeric codes attached.
 */
package com.talredex.Data.Enums

enum class FootballFieldType {
    Manage,
    SubBench,
    Points,
    Transfers,
    Preview,
    Highlights,
}
