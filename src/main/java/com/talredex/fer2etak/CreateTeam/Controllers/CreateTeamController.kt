/*
 * Keeps the state of a team being built in a league, in one shared singleton, and wraps the server
 * calls that fill that state. Player pages, team-name checks, favourite clubs and filter lists
 * each go through ResponseInterception.getService with a Reply.Retry. Their callbacks write fields
 * here or in Shared and then usually tell a listener, so callers read results from these fields
 * afterwards. allIsOK checks the league, season, gameweek, club, name and selected squad, and
 * builds newTeam from them. createTeam numbers the substitutes of the request it is given and
 * sends it, and destroyCreateTeamObject resets most fields for the next session.
 */
package com.talredex.fer2etak.CreateTeam.Controllers

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Enums.PlayerFilters
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Club
import com.talredex.Data.Payloads.CreateTeamRequest
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.PlayerFilter
import com.talredex.Data.Payloads.PlayerOrderByFilter
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.UserTeam
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnPlayersFiltersCompleted
import com.talredex.Listeners.OnTeamNameChecked
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CreateTeamController {

    /**
     * allIsOK fails while this club or its id is null.
     */
    var selectedFavouriteClub: Club? = null
    /**
     * Passed unchanged, with subscriptionCode, into the request that allIsOK builds.
     */
    var mIdentifierId = null as String?
    var subscriptionCode = null as String?
    var activePlayers: ArrayList<Player>? = null
    /**
     * Set only when the server reports the name as free and cleared on every other outcome, so
     * allIsOK fails until a check succeeds.
     */
    var createdTeamName: String? = null
    /**
     * The stored page reply: getMoreActivePlayers reads its current page to ask for the next one,
     * and syncNewActivePlayers appends later pages to its items.
     */
    var activePlayersResponse: Reply.Paged<Player>? = null
    /**
     * Evaluated when the object is first used, from the league selected at that moment; a selected
     * league must have a non-null minimumTeamBank. destroyCreateTeamObject recomputes it the same
     * way.
     */
    var myBankAmount: Double = if (LeagueInfoController.selectedLeague != null) LeagueInfoController.selectedLeague!!.minimumTeamBank!! else 0.0
    var mCostAmount: Double = 0.0
    var gk_counter: Int = 0
    var df_counter: Int = 0
    var mf_counter: Int = 0
    var fw_counter: Int = 0
    /**
     * Assigned only by allIsOK, and only after every check passes.
     */
    var newTeam: CreateTeamRequest? = null
    /**
     * allIsOK dereferences this with !!, so it must be set before that call; syncNewActivePlayers
     * uses it to mark fetched players as selected.
     */
    var mySelectedTeam: ArrayList<Player>? = null
    var favouriteClubs: ArrayList<Club>? = null
    /**
     * Holds the prices from the latest price request, whatever its position;
     * destroyCreateTeamObject does not clear it.
     */
    var currentPriceFilterItems: ArrayList<Double>? = null

    /**
     * Asks for a page of 70 players in the selected league, narrowed by the filter fields; a null
     * page or filter is passed on as null. An OK reply replaces the stored page, a non-OK reply
     * clears activePlayers and reports Status.Error, and a transport failure reports
     * InternalServerError with the throwable's message.
     */
    fun getActivePlayers(page: Int? = null, filter: PlayerFilter? = null, afterDone: OnApiCompleted) {
        ResponseInterception.getService(Shared.service!!.activePlayers(LeagueInfoController.selectedLeague?.id, page, 70, filter?.position, filter?.clubId, filter?.orderById, filter?.price), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    // The generic cast is unchecked at runtime; the body is treated as a paged
                    // player reply from here on.
                    syncNewActivePlayers(false, response as Response<Reply.Paged<Player>>?, afterDone)
                    return
                }
                activePlayers = null
                afterDone.onApiCompleted(Status.Error, null, null, response?.body()?.status?.validationErrors)
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                activePlayers = null
                afterDone.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    fun isTeamNameUnique(name: String?, afterDone: OnTeamNameChecked) {
        // A null name returns without calling the listener.
        if (name == null) return
        ResponseInterception.getService(Shared.service!!.checkTeamName(name), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                // The name counts as free only when the status is OK and the boolean item is
                // exactly true; a null item counts as taken.
                if (Shared.isResponseOK(response?.body()?.status) && (response?.body() as Reply.Single<Boolean>?)?.item == true) {
                    createdTeamName = name
                    afterDone.onTeamNameChecked(Status.OK)
                    return
                }
                createdTeamName = null
                afterDone.onTeamNameChecked(Status.Error)
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                createdTeamName = null
                afterDone.onTeamNameChecked(Status.Error)
            }
        })
    }

    /**
     * With isMore false, the reply replaces the stored page. With isMore true, the new items are
     * appended to the stored list and the stored status and paging take the new page's values.
     * Example: stored currentPage 2, page 3 arrives, its items are appended and paging now says 3,
     * so the next call asks for 4.
     */
    private fun syncNewActivePlayers(isMore: Boolean, response: Response<Reply.Paged<Player>>?, afterDone: OnApiCompleted) {
        //region Will find my current selected team item in result , and set that item selected
        mySelectedTeam?.forEach {
            try {
                // A missing body, paging info or item list throws on !!, and the exception is
                // swallowed, so marking is simply skipped. Only this reply's items are marked,
                // before any merge.
                response?.body()!!.pagingInfo!!.items!!.find { item -> item.playerId == it.playerId }?.selected = true
            } catch (_: Exception) {
            }
        }
        //endregion
        if (isMore) {
            (response?.body()?.pagingInfo?.items)?.forEach {
                // With no stored page, the new items are dropped and activePlayers becomes null.
                activePlayersResponse?.pagingInfo?.items?.add(it)
            }
            // activePlayers now refers to the same list as the stored page's items.
            activePlayers = activePlayersResponse?.pagingInfo?.items
            activePlayersResponse?.status = response?.body()?.status
            activePlayersResponse?.pagingInfo?.paging = response?.body()?.pagingInfo?.paging
            afterDone.onApiCompleted(Status.OK, null, null, null)
            return
        }
        activePlayersResponse = response?.body()
        activePlayers = response?.body()?.pagingInfo?.items
        afterDone.onApiCompleted(Status.OK, null, null, null)
    }

    fun getMoreActivePlayers(filter: PlayerFilter? = null, afterDone: OnApiCompleted) {
        // Null when no page is stored; otherwise one past the stored page, for example 2 becomes
        // 3.
        val nextPage = activePlayersResponse?.pagingInfo?.paging?.currentPage?.plus(1)
        ResponseInterception.getService(Shared.service!!.activePlayers(LeagueInfoController.selectedLeague?.id, nextPage, 70, filter?.position, filter?.clubId, filter?.orderById, filter?.price), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                // A non-OK reply reports Status.Error.
                if (Shared.isResponseOK(response?.body()?.status))
                    // A non-OK reply or a failure leaves the stored page and activePlayers as they
                    // were.
                    syncNewActivePlayers(true, response as Response<Reply.Paged<Player>>?, afterDone)
                else
                    afterDone.onApiCompleted(Status.Error, null, null, response?.body()?.status?.validationErrors)
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                afterDone.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * No listener is called; favouriteClubs changes only on an OK reply, and a failure keeps the
     * previous value.
     */
    fun getFavouriteClubs(leagueId: Int) {
        ResponseInterception.getService(Shared.service!!.getFavouriteClubs(leagueId), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status))
                    favouriteClubs = (response?.body() as Reply.Many<Club>?)?.items
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {}
        })
    }

    fun loadFilterOrderBy(afterFilter: OnPlayersFiltersCompleted, show: Boolean) {
        // When the shared list is already non-empty, this returns without calling afterFilter. The
        // price and club loaders call nothing back on a non-OK reply.
        if (Shared.filterPlayersOrderBy != null && Shared.filterPlayersOrderBy?.size != 0) return
        ResponseInterception.getService(Shared.service!!.getOrderBys(), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    Shared.filterPlayersOrderBy = (response?.body() as Reply.Many<PlayerOrderByFilter>?)?.items
                    afterFilter.onFiltersCompleted(Status.OK, PlayerFilters.OrderBy, show)
                } else {
                    afterFilter.onFiltersCompleted(Status.Error, PlayerFilters.OrderBy, show)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                afterFilter.onFiltersCompleted(Status.Error, PlayerFilters.OrderBy, show)
            }
        })
    }

    /**
     * A null positionId asks for the general price list and also stores it in
     * Shared.filterPlayersPrice. There is no cache check, so each call goes to the server.
     */
    fun loadFilterPrices(leagueId: Int?, positionId: Int?, afterFilter: OnPlayersFiltersCompleted, show: Boolean) {
        ResponseInterception.getService(Shared.service!!.getPlayersValues(leagueId, positionId), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val items = (response?.body() as Reply.Many<Double>?)?.items
                    if (positionId == null) Shared.filterPlayersPrice = items
                    currentPriceFilterItems = items
                    afterFilter.onFiltersCompleted(Status.OK, PlayerFilters.Price, show)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                afterFilter.onFiltersCompleted(Status.Error, PlayerFilters.Price, show)
            }
        })
    }

    fun loadFilterClubs(afterFilter: OnPlayersFiltersCompleted, seasonId: Int?, show: Boolean) {
        // Same cache rule as the order-by loader. seasonId is not part of the check, so a club
        // list loaded for one season is reused for any other.
        if (Shared.filterPlayersClubs != null && Shared.filterPlayersClubs?.size != 0) return
        ResponseInterception.getService(Shared.service!!.getLookupClubs(seasonId), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    Shared.filterPlayersClubs = (response?.body() as Reply.Many<Club>?)?.items
                    afterFilter.onFiltersCompleted(Status.OK, PlayerFilters.Club, show)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                afterFilter.onFiltersCompleted(Status.Error, PlayerFilters.Club, show)
            }
        })
    }

    /**
     * team must be non-null: handleSuborderValues accepts null, but team!! throws before any
     * request is sent.
     */
    fun createTeam(team: CreateTeamRequest?, afterCreateTeam: OnApiCompleted) {
        // Changes the given players in place before they are sent.
        handleSuborderValues(team)
        ResponseInterception.getService(Shared.service!!.createTeam(team!!), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    afterCreateTeam.onApiCompleted(Status.OK, (response?.body() as Reply.Single<UserTeam>?)?.item, null, null)
                } else {
                    afterCreateTeam.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                afterCreateTeam.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Bench players are numbered in list order, goalkeepers (position 1) get 0, and players whose
     * isStarting is not false get null. Example: bench of positions 3, 1, 2, 4 gives subOrder 1,
     * 0, 2, 3.
     */
    private fun handleSuborderValues(team: CreateTeamRequest?) {
        var order = 1
        team?.players?.forEach {
            if (it.isStarting == false)
                if (it.position != null && it.position == 1) it.subOrder = 0 else it.subOrder = order++
            else
                it.subOrder = null
        }
    }

    fun allIsOK(): Boolean {
        val leagueId = LeagueInfoController.selectedLeague?.id
        val seasonId = LeagueInfoController.selectedLeague?.currentSeason?.id
        val gameWeekId = LeagueInfoController.selectedLeague?.currentGameweek?.id
        val clubId = selectedFavouriteClub?.id
        if (leagueId == null) return false
        if (seasonId == null) return false
        if (gameWeekId == null) return false
        if (clubId == null) return false
        if (createdTeamName.isNullOrEmpty()) return false
        // starting counts bench players (isStarting == false); a null flag counts toward none of
        // the three totals.
        var captain = 0;var viceCaptain = 0;var starting = 0
        mySelectedTeam!!.forEach {
            if (it.isCaptain == true) captain++
            if (it.isViceCaptain == true) viceCaptain++
            if (it.isStarting == false) starting++
        }
        // Exactly four bench players, one captain and one vice-captain are needed; for example two
        // captains fail here.
        if (starting != 4) return false
        if (captain != 1) return false
        if (viceCaptain != 1) return false
        // myBankAmount, the subscription values and mIdentifierId are taken as they stand, without
        // checks.
        newTeam = CreateTeamRequest(
            leagueId,
            seasonId,
            Shared.user?.id,
            createdTeamName,
            myBankAmount,
            gameWeekId,
            mySelectedTeam!!,
            clubId,
            LeagueInfoController.subscriptionModel,
            subscriptionCode,
            mIdentifierId
        )
        return true
    }

    /**
     * currentPriceFilterItems and the filter caches in Shared are left untouched.
     */
    fun destroyCreateTeamObject() {
        selectedFavouriteClub = null
        mIdentifierId = null
        subscriptionCode = null
        activePlayers = null
        createdTeamName = null
        activePlayersResponse = null
        // Uses the league selected at the time of the reset, not the one from the first use.
        myBankAmount = if (LeagueInfoController.selectedLeague != null) LeagueInfoController.selectedLeague!!.minimumTeamBank!! else 0.0
        mCostAmount = 0.0
        gk_counter = 0
        df_counter = 0
        mf_counter = 0
        fw_counter = 0
        newTeam = null
        mySelectedTeam = null
        favouriteClubs = null
    }
}
