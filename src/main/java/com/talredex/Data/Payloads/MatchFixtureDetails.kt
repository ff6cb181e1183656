package com.talredex.Data.Payloads

import java.util.Date

/**
 * Holds both clubs' details and the match statistics. Any of them may be null.
 */
class MatchFixtureDetails(
    var MatchDate: Date?,
    var Statistics: List<FixtureStatistic>?,
    var HomeClubFixtureDetails: ClubFixtureDetails?,
    var AwayClubFixtureDetails: ClubFixtureDetails?
)
