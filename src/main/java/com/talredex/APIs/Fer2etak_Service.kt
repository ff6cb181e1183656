/*
 * Declares the app's REST API as a Retrofit interface. Each method maps one HTTP verb and relative
 * path to a typed Call, and the response body is parsed into a Reply wrapper (Single, Many, Paged
 * or ReplyStatus). Retrofit generates the implementation at runtime: it fills {placeholders} from
 * @Path arguments, appends @Query arguments and serialises @Body objects with the converter
 * configured on the Retrofit instance. No request is sent until a caller executes or enqueues the
 * returned Call, and each Call can run only once, so a retry needs clone(). Paths have no leading
 * slash, so they resolve relative to the configured base URL.
 */
package com.talredex.APIs

import com.talredex.Data.APIResponses.HighlightedPlayerResponse
import com.talredex.Data.APIResponses.LoginResponse
import com.talredex.Data.APIResponses.RegisterResponse
import com.talredex.Data.Payloads.ChangePasswordClass
import com.talredex.Data.Payloads.City
import com.talredex.Data.Payloads.Club
import com.talredex.Data.Payloads.ClubRanking
import com.talredex.Data.Payloads.CommonLeague
import com.talredex.Data.Payloads.Country
import com.talredex.Data.Payloads.CreatePrivateLeague
import com.talredex.Data.Payloads.CreateTeamRequest
import com.talredex.Data.Payloads.Cup
import com.talredex.Data.Payloads.EditPrivateLeagueName
import com.talredex.Data.Payloads.EditTeam
import com.talredex.Data.Payloads.EditUser
import com.talredex.Data.Payloads.FacebookLogin
import com.talredex.Data.Payloads.ForgotPasswordClass
import com.talredex.Data.Payloads.Gameweek
import com.talredex.Data.Payloads.GameweekFixtureHistory
import com.talredex.Data.Payloads.GameweekStatus
import com.talredex.Data.Payloads.HeadToHeadLeagueFixture
import com.talredex.Data.Payloads.HeadToHeadLeagueStanding
import com.talredex.Data.Payloads.HighlightedGameweekStatistics
import com.talredex.Data.Payloads.HighlightedTeam
import com.talredex.Data.Payloads.InviteUsers
import com.talredex.Data.Payloads.JoinPrivateLeague
import com.talredex.Data.Payloads.League
import com.talredex.Data.Payloads.LoginClass
import com.talredex.Data.Payloads.LoginReplyWithFacebookModel
import com.talredex.Data.Payloads.MatchFixture
import com.talredex.Data.Payloads.MatchFixtureDetails
import com.talredex.Data.Payloads.NewsItem
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.PlayerOrderByFilter
import com.talredex.Data.Payloads.PlayerStatisticInfo
import com.talredex.Data.Payloads.PlayerStatistics
import com.talredex.Data.Payloads.PlayerStatusInfo
import com.talredex.Data.Payloads.PlayerTransfer
import com.talredex.Data.Payloads.PrivateLeague
import com.talredex.Data.Payloads.PrivateLeagueTeam
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.SettingsItem
import com.talredex.Data.Payloads.TeamCupHistory
import com.talredex.Data.Payloads.TeamGameweekHistoryInfo
import com.talredex.Data.Payloads.TeamPointsInfo
import com.talredex.Data.Payloads.TeamPointsStatistics
import com.talredex.Data.Payloads.TeamPowerUp
import com.talredex.Data.Payloads.TeamPrivateLeaguesStatistics
import com.talredex.Data.Payloads.TeamRankingWithName
import com.talredex.Data.Payloads.TeamTransferHistory
import com.talredex.Data.Payloads.TeamTransferInfo
import com.talredex.Data.Payloads.TransferClass
import com.talredex.Data.Payloads.User
import com.talredex.Data.Payloads.UserDeviceToken
import com.talredex.Data.Payloads.UserTeam
import com.talredex.Data.Payloads.VideoItem

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface Fer2etak_Service {

    //region Cups
    @GET("leagues/{leagueId}/seasons/{gameweekId}/cups/")
    fun getCurrentCupData(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") seasonId: Int?
    ): Call<Reply.Many<Cup>>

    /**
     * Both ids fill path segments, so both must be non-null.
     */
    @GET("teams/{teamId}/Cups/{cupId}/history")
    fun getCupHistoryData(
        @Path("teamId") teamId: Int?,
        @Path("cupId") cupId: Int?
    ): Call<Reply.Many<TeamCupHistory>>

    //endregion

    //region My Team
    @POST("teams/")
    fun createTeam(@Body body: CreateTeamRequest): Call<Reply.Single<UserTeam>>

    /**
     * teamId is a non-null Int here, so the compiler, not Retrofit, rejects a missing id; the
     * response carries the team as the server returns it after the edit.
     */
    @PUT("teams/{teamId}/")
    fun editTeam(@Path("teamId") teamId: Int, @Body body: EditTeam): Call<Reply.Single<UserTeam>>

    /**
     * Takes only the team id and returns one object covering the team's gameweek history, not a
     * list.
     */
    @GET("teams/{teamId}/gameweeks/history")
    fun getGameweekPointsHistoryData(
        @Path("teamId") teamId: Int?
    ): Call<Reply.Single<TeamGameweekHistoryInfo>>

    /**
     * Both ids are path segments, so both are required; compare getUserTeams, which sends the same
     * ids as query parameters.
     */
    @GET("teams/{teamId}/gameweeks/{gameweekId}/")
    fun getUserTeam(
        @Path("teamId") teamId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<UserTeam>>

    /**
     * Either id may be null and is then dropped from the query. For example, teamId=5 with
     * gameweekId=null requests users/teams?teamId=5.
     */
    @GET("users/teams")
    fun getUserTeams(
        @Query("teamId") teamId: Int?,
        @Query("gameweekId") gameweekId: Int?
    ): Call<Reply.Many<UserTeam>>

    /**
     * Same ids as getPrivateLeagueUpcomingData below; the two differ only in the final path
     * segment.
     */
    @GET("teams/{teamId}/gameweeks/{gameweekId}/statistics/privateleagues")
    fun getPrivateLeagueData(
        @Path("teamId") teamId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Many<TeamPrivateLeaguesStatistics>>

    /**
     * Adds the UpcomingGameweek segment to the path used by getPrivateLeagueData, and returns the
     * same response type.
     */
    @GET("teams/{teamId}/gameweeks/{gameweekId}/statistics/privateleagues/UpcomingGameweek")
    fun getPrivateLeagueUpcomingData(
        @Path("teamId") teamId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Many<TeamPrivateLeaguesStatistics>>
    //endregion

    //region PrivateLeague Options
    @DELETE("PrivateLeagues/{privateLeagueId}/")
    fun deletePrivateLeague(@Path("privateLeagueId") privateLeagueId: Int?): Call<Reply.Single<Boolean>>

    /**
     * The response is parsed into the same EditPrivateLeagueName type as the request body.
     */
    @PUT("PrivateLeagues/{privateLeagueId}/edit/name")
    fun editPrivateLeagueName(
        @Path("privateLeagueId") privateLeagueId: Int?,
        @Body editName: EditPrivateLeagueName
    ): Call<Reply.Single<EditPrivateLeagueName>>

    /**
     * Creating and joining both resolve to a PrivateLeague, so callers can handle the two results
     * the same way.
     */
    @POST("PrivateLeagues/")
    fun createPrivateLeague(@Body body: CreatePrivateLeague): Call<Reply.Single<PrivateLeague>>

    /**
     * The league to join is identified only through the body, not the path.
     */
    @POST("PrivateLeagues/join")
    fun joinPrivateLeague(@Body body: JoinPrivateLeague): Call<Reply.Single<PrivateLeague>>

    /**
     * The InviteUsers body is serialised as JSON, and the reply is only a Boolean.
     */
    @POST("PrivateLeagues/{privateLeagueId}/invite")
    fun invitePrivateLeagueUser(
        @Path("privateLeagueId") privateLeagueId: Int?,
        @Body users: InviteUsers
    ): Call<Reply.Single<Boolean>>

    /**
     * A PUT with no body: the new manager is named only by the userId path segment.
     */
    @PUT("PrivateLeagues/{privateLeagueId}/edit/manager/{userId}")
    fun changePrivateLeagueAdmin(
        @Path("privateLeagueId") privateLeagueId: Int?,
        @Path("userId") userId: Int?
    ): Call<Reply.Single<Boolean>>

    /**
     * Uses the teams/ segment; leavePrivateLeague uses myTeam/. Both are body-less DELETEs with
     * the same two ids.
     */
    @DELETE("PrivateLeagues/{privateLeagueId}/teams/{teamId}")
    fun deletePrivateLeagueTeam(
        @Path("privateLeagueId") privateLeagueId: Int?,
        @Path("teamId") teamId: Int?
    ): Call<Reply.Single<Boolean>>


    /**
     * Differs from deletePrivateLeagueTeam only in the myTeam/ segment.
     */
    @DELETE("PrivateLeagues/{privateLeagueId}/myTeam/{teamId}")
    fun leavePrivateLeague(
        @Path("privateLeagueId") privateLeagueId: Int?,
        @Path("teamId") teamId: Int?
    ): Call<Reply.Single<Boolean>>
    //endregion


    //region Authentication
    @GET("countries/")
    fun getCounties(): Call<Reply.Many<Country>>

    /**
     * countryId is a non-null Int, so a city list can only be requested for a known country.
     */
    @GET("countries/{countryId}/cities/")
    fun getCities(@Path("countryId") countryId: Int): Call<Reply.Many<City>>

     /**
      * register POSTs to users/ and updateProfile PUTs to the same path; both responses are parsed
      * as RegisterResponse.
      */
     @POST("users/")
     fun register(@Body user: User): Call<Reply.Single<RegisterResponse>>

     /**
      * Credentials travel in the JSON body, not in the URL.
      */
     @POST("users/login/")
     fun login(@Body body: LoginClass): Call<Reply.Single<LoginResponse>>

     /**
      * The verb alone separates this call from register.
      */
     @PUT("users/")
     fun updateProfile(@Body body: EditUser): Call<Reply.Single<RegisterResponse>>

     /**
      * Facebook login has its own endpoint and its own reply model.
      */
     @POST("users/facebooklogin/")
     fun facebook_login(@Body body: FacebookLogin): Call<Reply.Single<LoginReplyWithFacebookModel>>

     /**
      * Retrofit percent-encodes the name, slashes included, so a name such as "a/b" stays one path
      * segment.
      */
     @GET("teams/IsNameUnique/{name}/")
     fun checkTeamName(@Path("name") name: String): Call<Reply.Single<Boolean>>

     /**
      * ReplyStatus replies carry no typed payload.
      */
     @PUT("users/ResetPassword/")
     fun resetPassword(@Body forgotPass: ForgotPasswordClass): Call<Reply.ReplyStatus>

     /**
      * A Boolean path value is sent through toString. For example, userId=7 and isArabic=true
      * gives users/7/android/locale/true.
      */
     @PUT("users/{userId}/android/locale/{isArabic}")
     fun setNotificationsLocale(@Path("userId") userId: Int?, @Path("isArabic") isArabic: Boolean?): Call<Reply.ReplyStatus>

     /**
      * The password change request is sent as a JSON body.
      */
     @PUT("users/ChangePassword/")
     fun changePassword(@Body body: ChangePasswordClass): Call<Reply.ReplyStatus>

     /**
      * The token travels in the body and the user in the path; a null userId throws before any
      * request is sent.
      */
     @PUT("users/{userId}/tokens")
     fun toggleNotifications(@Path("userId") userId: Int?, @Body token: UserDeviceToken): Call<Reply.ReplyStatus>
     //endregion

    //region fixtures
    @GET("gameweeks/{gameweekId}/fixtures")
    fun getFixturesData(
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Many<MatchFixture>>


    /**
     * Details are nested under the gameweek, so both ids are required.
     */
    @GET("gameweeks/{gameweekId}/fixtures/matches/{matchId}")
    fun getFixturesDetailsData(
        @Path("gameweekId") gameweekId: Int?,
        @Path("matchId") matchId: Int?
    ): Call<Reply.Single<MatchFixtureDetails>>
    //endregion

    //region Head to Head
    @GET("PrivateLeagues/{privateLeagueId}/fixtures/history")
    fun getGameweeksHistory(
        @Path("privateLeagueId") privateLeagueId: Int?
    ): Call<Reply.Many<GameweekFixtureHistory>>

    /**
     * Needs both the private league and the gameweek to select the fixtures.
     */
    @GET("PrivateLeagues/{privateLeagueId}/fixtures/gameweeks/{gameweekId}")
    fun getHTHLeagueTeamsFixtures(
        @Path("privateLeagueId") privateLeagueId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Many<HeadToHeadLeagueFixture>>

    /**
     * Three path ids; all must be non-null.
     */
    @GET("PrivateLeagues/{privateLeagueId}/leagues/{leagueId}/gameweeks/{gameweekId}/OverallStandings")
    fun getHTHLeagueTeamsStandings(
        @Path("privateLeagueId") privateLeagueId: Int?,
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Many<HeadToHeadLeagueStanding>>
    //endregion

    //region Leagues
    @GET("leagues/")
    fun getAvailableLeagues(@Query("page") page: Int?, @Query("pageSize") pageSize: Int?): Call<Reply.Many<League>>

    /**
     * Same paging parameters as getAvailableLeagues; with null page or pageSize, that parameter is
     * left out of the URL.
     */
    @GET("leagues/premium")
    fun getPremiumLeagues(@Query("page") page: Int?, @Query("pageSize") pageSize: Int?): Call<Reply.Many<League>>

    /**
     * Returns a single league.
     */
    @GET("leagues/{leagueId}")
    fun getLeagueById(@Path("leagueId") leagueId: Int?): Call<Reply.Single<League>>


    /**
     * Returns Reply.Paged rather than Reply.Many, so the result is wrapped in that paged reply
     * type.
     */
    @GET("leagues/{leagueId}/Players/Status")
    fun playersStatus(
        @Path("leagueId") leagueId: Int?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?
    ): Call<Reply.Paged<PlayerStatusInfo>>        //all players in league

    /**
     * Returns one response object, not a list of players.
     */
    @GET("leagues/{leagueId}/gameweeks/{gameweekId}/Players/Highlighted")
    fun highlightedPlayers(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<HighlightedPlayerResponse>>

    /**
     * Returns plain Double values. positionId is optional; when it is null, the query string is
     * empty.
     */
    @GET("leagues/{leagueId}/players/values/")
    fun getPlayersValues(
        @Path("leagueId") leagueId: Int?,
        @Query("positionId") positionId: Int?
    ): Call<Reply.Many<Double>>

    /**
     * leagueId is non-null here, unlike the other league endpoints.
     */
    @GET("leagues/{leagueId}/Users/Clubs/Favorite/")
    fun getFavouriteClubs(
        @Path("leagueId") leagueId: Int
    ): Call<Reply.Many<Club>>

    @GET("leagues/{leagueId}/gameweeks/{gameweekId}/statistics")
    fun gameweekStatistics(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<HighlightedGameweekStatistics>>

    /**
     * Paging goes in pageNo, not page. For example, page=2 and pageSize=20 becomes
     * ?pageNo=2&pageSize=20.
     */
    @GET("leagues/{leagueId}/seasons/{seasonId}/Players/transferin")
    fun overallTransfersIn(
        @Path("leagueId") leagueId: Int?, @Path("seasonId") seasonId: Int?,
        @Query("pageNo") page: Int?, @Query("pageSize") pageSize: Int?
    ): Call<Reply.Many<PlayerTransfer>>

    /**
     * Same shape as overallTransfersIn, with transferout in place of transferin.
     */
    @GET("leagues/{leagueId}/seasons/{seasonId}/Players/transferout")
    fun overallTransfersOut(
        @Path("leagueId") leagueId: Int?,
        @Path("seasonId") seasonId: Int?,
        @Query("pageNo") page: Int?, @Query("pageSize") pageSize: Int?
    ): Call<Reply.Many<PlayerTransfer>>

    /**
     * Gameweek-scoped counterpart of overallTransfersIn; it also pages with pageNo.
     */
    @GET("leagues/{leagueId}/gameweeks/{gameweekId}/Players/transferin")
    fun gameweekTransfersIn(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") gameweekId: Int?,
        @Query("pageNo") page: Int?, @Query("pageSize") pageSize: Int?
    ): Call<Reply.Many<PlayerTransfer>>

    /**
     * Gameweek-scoped transfers out, paged with pageNo.
     */
    @GET("leagues/{leagueId}/gameweeks/{gameweekId}/Players/transferout")
    fun gameweekTransfersOut(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") gameweekId: Int?,
        @Query("pageNo") page: Int?, @Query("pageSize") pageSize: Int?
    ): Call<Reply.Many<PlayerTransfer>>

    /**
     * Every filter is optional, and Retrofit drops nulls. For example, page=1, pageSize=20,
     * position=2, clubId=null, orderById=null and price=7.5 gives
     * ?page=1&pageSize=20&Position=2&Price=7.5.
     */
    @GET("leagues/{leagueId}/Players/")
    fun activePlayers(
        @Path("leagueId") leagueId: Int?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("Position") position: Int?,
        @Query("ClubId") clubId: Int?,
        @Query("OrderById") orderById: Int?,
        @Query("Price") price: Double?
    ): Call<Reply.Paged<Player>>

    /**
     * Returns statistics for one player in one gameweek.
     */
    @GET("Leagues/{leagueId}/Players/{playerId}/Gameweeks/{gameweekId}/Statistics")
    fun getPlayerStatisticsInfo(
        @Path("leagueId") leagueId: Int?,
        @Path("playerId") playerId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<PlayerStatisticInfo>>

    /**
     * Uses the same Position, ClubId and OrderById filters as activePlayers, but has no paging and
     * returns Reply.Many.
     */
    @GET("Leagues/{leagueId}/Players/Statistics")
    fun activePlayersStatistics(
        @Path("leagueId") leagueId: Int?,
        @Query("Position") position: Int?,
        @Query("ClubId") clubId: Int?,
        @Query("OrderById") orderById: Int?
    ): Call<Reply.Many<PlayerStatistics>>

    /**
     * Most selected team, mostSelectedTeam, dreamTeam and teamOfWeek all parse into
     * HighlightedTeam.
     */
    @GET("leagues/{leagueId}/gameweeks/{gameweekId}/Teams/MostSelected")
    fun mostSelectedTeam(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<HighlightedTeam>>

    /**
     * The seasonId argument fills the {gameweekId} placeholder that sits after seasons/.
     */
    @GET("leagues/{leagueId}/seasons/{gameweekId}/Teams/DreamTeam")
    fun dreamTeam(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") seasonId: Int?
    ): Call<Reply.Single<HighlightedTeam>>

    /**
     * Scoped by gameweek, while dreamTeam is scoped by season.
     */
    @GET("leagues/{leagueId}/gameweeks/{gameweekId}/Teams/TeamOfTheWeek")
    fun teamOfWeek(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<HighlightedTeam>>

    /**
     * Takes no arguments; returns the list of PlayerOrderByFilter entries.
     */
    @GET("players/orderbyfilters/")
    fun getOrderBys(): Call<Reply.Many<PlayerOrderByFilter>>


    /**
     * Both ids are required path segments.
     */
    @GET("teams/{teamId}/gameweeks/{gameweekId}/points")
    fun getTeamPoints(@Path("teamId") teamId: Int?, @Path("gameweekId") gameweekId: Int?): Call<Reply.Single<TeamPointsInfo>>
    //endregion

    //region Seasons
    @GET("seasons/{gameweekId}/clubs/")
    fun getLookupClubs(@Path("gameweekId") seasonId: Int?): Call<Reply.Many<Club>>

    /**
     * In this region, as in getCurrentCupData and dreamTeam, the placeholder is named {gameweekId}
     * but is bound to the seasonId argument and follows seasons/.
     */
    @GET("seasons/{gameweekId}/gameweeks/")
    fun getGameweeksData(@Path("gameweekId") seasonId: Int?): Call<Reply.Many<Gameweek>>

    /**
     * Returns a single Gameweek, unlike getGameweeksData, which returns a list for the same
     * season.
     */
    @GET("seasons/{gameweekId}/gameweeks/myteam/")
    fun getGameweeksForMyTeam(@Path("gameweekId") seasonId: Int?): Call<Reply.Single<Gameweek>>

    /**
     * Club ranking for the given season.
     */
    @GET("seasons/{gameweekId}/clubs/ClubsOverallRanking")
    fun getClubRankingData(@Path("gameweekId") seasonId: Int?): Call<Reply.Many<ClubRanking>>
    //endregion

    //region Common Leagues
    @GET("teams/{teamId}/gameweeks/{gameweekId}/leagues/common")
    fun getCommonLeagues(
        @Path("teamId") teamId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<CommonLeague>>

    /**
     * Calls from Kotlin that omit powerups send powerups=false, while an explicit null removes the
     * parameter. The other filters are dropped when null, so ranking by city alone sends only
     * CityId.
     */
    @GET("leagues/{leagueId}/common/gameweeks/{gameweekId}/ranking")
    fun getTeamsRankingData(
        @Path("leagueId") leagueId: Int?,
        @Path("gameweekId") gameweekId: Int?, @Query("CityId") cityId: Int?,
        @Query("ClubId") clubId: Int?, @Query("OnGameweekId") onGameweekId: Int?,
        @Query("PrivateLeagueId") privateLeagueId: Int?,
        @Query("page") page: Int?, @Query("pageSize") pageSize: Int?,
        @Query("powerups") powerups: Boolean? = false
    ): Call<Reply.Single<TeamRankingWithName>>
    //endregion

    //region PrivateLeagues
    @GET("PrivateLeagues/{privateLeagueId}")
    fun getPrivateLeagueInfoData(
        @Path("privateLeagueId") privateLeagueId: Int?
    ): Call<Reply.Single<PrivateLeague>>

    /**
     * Team list for the league; the variant below targets the upcoming gameweek.
     */
    @GET("PrivateLeagues/{privateLeagueId}/teams/users")
    fun getPrivateLeagueTeams(
        @Path("privateLeagueId") privateLeagueId: Int?
    ): Call<Reply.Many<PrivateLeagueTeam>>

    /**
     * Same as getPrivateLeagueTeams with the UpcomingGameweek segment added.
     */
    @GET("PrivateLeagues/{privateLeagueId}/teams/users/UpcomingGameweek")
    fun getPrivateLeagueTeamsUpcoming(
        @Path("privateLeagueId") privateLeagueId: Int?
    ): Call<Reply.Many<PrivateLeagueTeam>>
    //endregion

    //region TeamStatisticsData
    @GET("teams/{teamId}/statistics/")
    fun getTeamStatisticsData(
        @Path("teamId") teamId: Int?,
        @Query("SeasonId") seasonId: Int?, @Query("GameweekId") gameweekId: Int?
    ): Call<Reply.Single<TeamPointsStatistics>>

    /**
     * Returns Reply.Paged, but this method sends no paging parameters.
     */
    @GET("teams/{teamId}/Transfers/history")
    fun getTransferHistoryData(
        @Path("teamId") teamId: Int?
    ): Call<Reply.Paged<TeamTransferHistory>>

    /**
     * teamId is non-null, and the transfer details go in the JSON body; the reply is the resulting
     * UserTeam.
     */
    @POST("teams/{teamId}/Players/Transfer/")
    fun teamTransfer(
        @Path("teamId") teamId: Int,
        @Body body: TransferClass
    ): Call<Reply.Single<UserTeam>>

    /**
     * Both ids are non-null Int, so neither can be left empty.
     */
    @GET("teams/{teamId}/gameweeks/{gameweekId}/statistics/transfers/")
    fun transferStatistics(
        @Path("teamId") teamId: Int,
        @Path("gameweekId") gameweekId: Int
    ): Call<Reply.Single<TeamTransferInfo>>
    //endregion

    //region News
    @GET("links/videos")
    fun getVideos(): Call<Reply.Many<VideoItem>>

    /**
     * Takes no parameters.
     */
    @GET("links/news")
    fun getNews(): Call<Reply.Many<NewsItem>>

    /**
     * Returns one settings object.
     */
    @GET("settings")
    fun getSettings(): Call<Reply.Single<SettingsItem>>
    //endregion

    //region Powerups
    @POST("teams/{teamId}/powerups/{teamPowerupId}/activate/")
    fun activatePowerUps(
        @Path("teamId") teamId: Int?,
        @Path("teamPowerupId") teamPowerupId: Int?
    ): Call<Reply.Single<TeamPowerUp>>


    /**
     * The path takes a gameweek usage id, not the teamPowerupId that activatePowerUps uses, so the
     * two calls are keyed on different ids.
     */
    @POST("teams/{teamId}/powerups/{teamPowerupGameweekUsageId}/deactivate/")
    fun deactivatePowerUps(
        @Path("teamId") teamId: Int?,
        @Path("teamPowerupGameweekUsageId") teamPowerupGameweekUsageId: Int?
    ): Call<Reply.Single<TeamPowerUp>>

    /**
     * Activate, deactivate and fetch all parse into TeamPowerUp.
     */
    @GET("teams/{teamId}/powerups/gameweeks/{gameweekId}/")
    fun getPowerUps(
        @Path("teamId") teamId: Int?,
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<TeamPowerUp>>


    /**
     * Depends only on the gameweek id.
     */
    @GET("gameweeks/{gameweekId}/status/")
    fun gameweekStatus(
        @Path("gameweekId") gameweekId: Int?
    ): Call<Reply.Single<GameweekStatus>>


    //endregion
}
