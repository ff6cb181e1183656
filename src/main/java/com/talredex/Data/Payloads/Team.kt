/*
 * Mutable record for one team: owner, league, bank balance and starting gameweek by id and number,
 * all nullable.
 */
package com.talredex.Data.Payloads

class Team (var id : Int?,
            var leagueId : Int?,
            var userId : Int?,
            var name : String?,
            var bank : Double?,
            var startingOnGameweekId : Int?,
            var favouriteClubId : Int?,
            var startingOnGameweekNumber : Int?,
            var subscriptionModelId : Int?)
