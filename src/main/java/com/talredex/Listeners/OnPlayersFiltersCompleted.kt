/*
 * Callback reporting a Status for one PlayerFilters type, plus a show flag for the receiver.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.PlayerFilters
import com.talredex.Data.Enums.Status

interface OnPlayersFiltersCompleted {
    fun onFiltersCompleted(status: Status, filterType: PlayerFilters, show: Boolean)
}
