/*
 * Two sort keys for favourite-club listings: by city or by club.
 */
package com.talredex.Data.Enums

enum class FavClubSortField {
    City,
    Club
}
