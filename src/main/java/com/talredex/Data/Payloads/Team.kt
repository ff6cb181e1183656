package com.talredex.Data.Payloads

/**
 * Bank is a Double, so sums of it can carry binary rounding error.
 */
class Team (var Id : Int?,
            var LeagueId : Int?,
            var UserId : Int?,
            var Name : String?,
            var Bank : Double?,
            var StartingOnGameweekId : Int?,
            var FavouriteClubId : Int?,
            var StartingOnGameweekNumber : Int?,
            var SubscriptionModelId : Int?)
