/*
 * Groups three nullable HighlightedPlayer entries, one per highlight kind; each may be absent
 * independently.
 */
package com.talredex.Data.APIResponses

import com.talredex.Data.Payloads.HighlightedPlayer

class HighlightedPlayerResponse(
    var mostSelectedViceCaptain: HighlightedPlayer?,
    var bestPlayer: HighlightedPlayer?,
    var mostSelectedCaptain: HighlightedPlayer?
)
