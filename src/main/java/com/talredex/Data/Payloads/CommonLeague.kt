package com.talredex.Data.Payloads

import java.util.ArrayList

class CommonLeague(
    var GameweekId: Int?,
    var GameweekNumber: Int?,
    var TeamId: Int?,
    var LeagueId: Int?,
    var CityId: Int?,
    var CityName: String?,
    var FavoriteClubId: Int?,
    var FavoriteClubName: String?,
    var CommonLeagues: ArrayList<CommonLeagueRanking>?,
)
