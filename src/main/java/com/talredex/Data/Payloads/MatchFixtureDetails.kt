/*
 * Groups a match date with overall fixture statistics and each club's fixture details.
 */
package com.talredex.Data.Payloads

import java.util.Date

class MatchFixtureDetails(
    var matchDate: Date?,
    var statistics: List<FixtureStatistic>?,
    var homeClubFixtureDetails: ClubFixtureDetails?,
    var awayClubFixtureDetails: ClubFixtureDetails?
)
