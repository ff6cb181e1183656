/*
 * Three filter kinds for player lists: ordering, price and club.
 */
package com.talredex.Data.Enums

enum class PlayerFilters {
    OrderBy,
    Price,
    Club
}
