/*
 * Holds the shared state of the transfers screen in a singleton object and fetches data for it
 * from the remote service. Transfer statistics, filter lookups and paged active players are
 * requested asynchronously, stored in this object's fields or in Shared, and reported through
 * listener callbacks with a Status. Each page of active players is marked against the team
 * players, the pending transfer pairs and the selected incoming player before it is stored or
 * appended, so those fields should be set before a page loads. teamTransfer turns the pending
 * pairs in transferPlayers into one request and replaces TeamPanelController.userTeam on success.
 * clearData, clearTempData and destroy reset progressively more of this state.
 */
package com.talredex.fer2etak.TransfersPanel.Controllers

import android.os.CountDownTimer

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Enums.PlayerFilters
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Club
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.PlayerFilter
import com.talredex.Data.Payloads.PlayerOrderByFilter
import com.talredex.Data.Payloads.PlayersTransfer
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Payloads.TeamTransferInfo
import com.talredex.Data.Payloads.TransferClass
import com.talredex.Data.Payloads.UserTeam
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnPlayersFiltersCompleted
import com.talredex.Listeners.OnTransferCompleted
import com.talredex.Listeners.OnTransferInfoCompleted
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TransfersPanel {
    /**
     * Players already in the user's team: syncNewActivePlayers marks matching page entries
     * inMyTeam, and setupClubsFlags counts them per club.
     */
    var transfersTeamPlayers: ArrayList<TeamPlayer>? = null
    var activePlayers: ArrayList<Player>? = null
    var transferClubs: ArrayList<Club>? = null
    /**
     * Each pair is (outgoing, incoming): getTransferClassObject takes first.teamGameweekPlayerId
     * and second.playerId, and syncNewActivePlayers marks the incoming player as in the team.
     */
    var transferPlayers: ArrayList<Pair<Player, Player>> = arrayListOf()
    /**
     * Uses the same pair shape as transferPlayers; this object only ever clears it.
     */
    var pendingRemovedPlayers: ArrayList<Pair<Player, Player>> = arrayListOf()
    var transferStatistics: TeamTransferInfo? = null
    /**
     * Set to the latest request from getActivePlayers or getMoreActivePlayers, and set to null by
     * clearData.
     */
    var activePlayersCall: Call<Reply.Paged<Player>>? = null
    /**
     * Holds the first page's body; later pages are appended to its items and replace its paging,
     * so its currentPage decides which page getMoreActivePlayers asks for next.
     */
    var activePlayersResponse: Reply.Paged<Player>? = null

    /**
     * These counters are never set in this object; clearTempData zeroes them.
     */
    var transferBank: Double = 0.0
    var freeTransfers = 0
    var extraTransfers = 0
    var numberOfTransfers = 0
    var mPointsCost = 0
    var mCounterDown: CountDownTimer? = null
    var selectedPlayerOut: Player? = null
    var selectedPlayerIn: Player? = null
    var isPlayerExist: Boolean = false
    var currentPage = 1
    var currentPlayerFinish = false

    /**
     * Does nothing and calls no listener if either id is null. An OK status stores the item in
     * transferStatistics, any other status reports Error, and a transport failure reports
     * InternalServerError.
     */
    fun getTransferStatistics(teamId: Int?, gameweekId: Int?, afterLoading: OnTransferInfoCompleted) {
        if (teamId != null && gameweekId != null) {
            val os = Shared.service.transferStatistics(teamId, gameweekId)
            ResponseInterception.getService(os, Reply.Retry(), object : Callback<ReplyParent> {
                override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                    if (Shared.isResponseOK(response?.body()?.status)) {
                        val trans: Reply.Single<TeamTransferInfo> = response?.body() as Reply.Single<TeamTransferInfo>
                        transferStatistics = trans.item
                        afterLoading.onTransferInfoCompleted(Status.OK)
                    } else {
                        afterLoading.onTransferInfoCompleted(Status.Error)
                    }
                }

                override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                    afterLoading.onTransferInfoCompleted(Status.InternalServerError)
                }
            })
        }
    }

    /**
     * Sends nothing and calls no listener when there are no pending transfers or no user team id.
     * On success the returned team replaces TeamPanelController.userTeam; on a rejected status the
     * server's validation errors and message are passed on, and jokerUsed is echoed back in every
     * case.
     */
    fun teamTransfer(jokerUsed: Boolean, freeHit: Boolean, afterTransfer: OnTransferCompleted?) {
        val transfersObj = getTransferClassObject(jokerUsed, freeHit)
        val teamId = TeamPanelController.userTeam?.id

        if (transfersObj != null && teamId != null) {
            val os = Shared.service.teamTransfer(teamId, transfersObj)
            ResponseInterception.getService(os, Reply.Retry(), object : Callback<ReplyParent> {
                override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                    if (Shared.isResponseOK(response?.body()?.status)) {
                        val trans: Reply.Single<UserTeam> = response?.body() as Reply.Single<UserTeam>
                        TeamPanelController.userTeam = trans.item
                        afterTransfer?.onTransferCompleted(Status.OK, jokerUsed, null, null)
                    } else {
                        afterTransfer?.onTransferCompleted(Status.Error, jokerUsed, response?.body()?.status?.validationErrors, response?.body()?.status?.message)
                    }
                }

                override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                    afterTransfer?.onTransferCompleted(Status.InternalServerError, jokerUsed, null, null)
                }
            })
        }
    }

    /**
     * Returns null when transferPlayers is empty, which makes teamTransfer skip the call. For
     * example, two pairs give two PlayersTransfer entries in the same order, each built from
     * (outgoing teamGameweekPlayerId, incoming playerId).
     */
    fun getTransferClassObject(jokerUsed: Boolean, freeHit: Boolean): TransferClass? {
        var transferObject: TransferClass? = null
        val transferList: ArrayList<PlayersTransfer> = ArrayList()

        if (transferPlayers!!.size > 0) {
            transferObject = TransferClass()
            transferObject.useJoker = jokerUsed
            transferObject.useFreeHit = freeHit
            for (transfer in transferPlayers!!) {
                transferList.add(PlayersTransfer(transfer.first.teamGameweekPlayerId, transfer.second.playerId))
            }
            transferObject.transfers = transferList
        }

        return transferObject
    }

    /**
     * Returns without a callback when the cached list is already filled. A response whose status
     * is not OK also calls no listener; only a transport failure reports Error. The show flag is
     * passed back unchanged.
     */
    fun loadFilterOrderBy(afterFilter: OnPlayersFiltersCompleted, show: Boolean) {
        // Already loaded
        if ((Shared.filterPlayersOrderBy?.size ?: 0) != 0)
            return
        val os = Shared.service.getOrderBys()
        ResponseInterception.getService(os, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val trans: Reply.Many<PlayerOrderByFilter> = response?.body() as Reply.Many<PlayerOrderByFilter>
                    Shared.filterPlayersOrderBy = trans.items
                    afterFilter.onFiltersCompleted(Status.OK, PlayerFilters.OrderBy, show)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                afterFilter.onFiltersCompleted(Status.Error, PlayerFilters.OrderBy, show)
            }
        })
    }

    /**
     * Follows the same rules as loadFilterOrderBy, caching the price list in
     * Shared.filterPlayersPrice; leagueId is sent as given, even if null.
     */
    fun loadFilterPrices(leagueId: Int?, afterFilter: OnPlayersFiltersCompleted, show: Boolean) {
        // Already loaded
        if ((Shared.filterPlayersPrice?.size ?: 0) != 0)
            return
        val os = Shared.service.getPlayersValues(leagueId, null)
        ResponseInterception.getService(os, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val trans: Reply.Many<Double> = response?.body() as Reply.Many<Double>
                    Shared.filterPlayersPrice = trans.items
                    afterFilter.onFiltersCompleted(Status.OK, PlayerFilters.Price, show)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                afterFilter.onFiltersCompleted(Status.Error, PlayerFilters.Price, show)
            }
        })
    }

    /**
     * Follows the same rules as loadFilterOrderBy, caching clubs for the given season in
     * Shared.filterPlayersClubs.
     */
    fun loadFilterClubs(afterFilter: OnPlayersFiltersCompleted, seasonId: Int?, show: Boolean) {
        // Already loaded
        if ((Shared.filterPlayersClubs?.size ?: 0) != 0)
            return
        val os = Shared.service.getLookupClubs(seasonId)
        ResponseInterception.getService(os, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val trans: Reply.Many<Club> = response?.body() as Reply.Many<Club>
                    Shared.filterPlayersClubs = trans.items
                    afterFilter.onFiltersCompleted(Status.OK, PlayerFilters.Club, show)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable?) {
                afterFilter.onFiltersCompleted(Status.Error, PlayerFilters.Club, show)
            }
        })
    }

    fun getActivePlayers(page: Int?, filter: PlayerFilter?, afterDone: OnApiCompleted) {
        // Pages are 70 players long; with a null filter, every filter argument is sent as null.
        val os = Shared.service.activePlayers(TeamPanelController.selectedLeague?.id, page, 70, filter?.position, filter?.clubId, filter?.orderById, filter?.price)
        activePlayersCall = os
        // Calls enqueue directly rather than going through ResponseInterception, so this request
        // is not passed a Reply.Retry.
        os?.enqueue(object : Callback<Reply.Paged<Player>> {
            override fun onResponse(call: Call<Reply.Paged<Player>>, response: Response<Reply.Paged<Player>>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    syncNewActivePlayers(false, response, afterDone)
                } else {
                    // A failed first page clears activePlayers but leaves activePlayersResponse as
                    // it was.
                    activePlayers = null
                    afterDone.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<Reply.Paged<Player>>, t: Throwable?) {
                activePlayers = null
                afterDone.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    // Marks team, transferred and selected players in the page, then stores or appends it
    private fun syncNewActivePlayers(loadMore: Boolean, response: Response<Reply.Paged<Player>>?, afterDone: OnApiCompleted) {
        // Each lookup goes through a chain of !! calls; a missing body, pagingInfo or items
        // throws, the exception is swallowed, and that page is simply left unmarked.
        if (transfersTeamPlayers != null) {
            for (player in transfersTeamPlayers!!) {
                try {
                    val player2 = response!!.body()!!.pagingInfo!!.items!!.firstOrNull { it.playerId == player.playerId }
                    if (player2 != null) {
                        player2.inMyTeam = true
                    }
                } catch (e: Exception) {
                }
            }
        }

        // Incoming players from pending transfers count as in the team, except the current
        // selectedPlayerIn, which the next block marks as selected instead. Example: incoming ids
        // 5 and 9 with selectedPlayerIn 9 give player 5 inMyTeam and player 9 selected.
        if (transferPlayers.size > 0) {
            for (transfer in transferPlayers!!) {
                try {
                    if (transfer.second.playerId != selectedPlayerIn?.playerId) {
                        val player = response!!.body()!!.pagingInfo!!.items!!.firstOrNull { it.playerId == transfer.second.playerId }
                        if (player != null) {
                            player.inMyTeam = true
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

        if (selectedPlayerIn != null) {
            try {
                val player = response!!.body()!!.pagingInfo!!.items!!.firstOrNull { it.playerId == selectedPlayerIn?.playerId }
                if (player != null) {
                    player.selected = true
                }
            } catch (e: Exception) {
            }
        }

        // When appending, activePlayers points at the same stored list that grows. Example: page 1
        // with 70 items, then page 2 with 70, gives 140 items and currentPage 2. If either list is
        // null nothing is appended, but status and paging are still replaced.
        if (loadMore) {
            if (response?.body()?.pagingInfo?.items != null && activePlayersResponse?.pagingInfo?.items != null) {
                activePlayersResponse?.pagingInfo?.items!!.addAll(response?.body()!!.pagingInfo!!.items!!)
            }
            activePlayers = activePlayersResponse?.pagingInfo?.items
            activePlayersResponse?.status = response?.body()?.status
            activePlayersResponse?.pagingInfo?.paging = response?.body()?.pagingInfo?.paging
            afterDone.onApiCompleted(Status.OK, null, null, null)
        } else {
            // A first page replaces the stored response entirely, dropping any pages loaded
            // before.
            activePlayersResponse = response?.body()
            activePlayers = response?.body()?.pagingInfo?.items
            afterDone.onApiCompleted(Status.OK, null, null, null)
        }
    }

    fun getMoreActivePlayers(filter: PlayerFilter?, afterDone: OnApiCompleted) {
        // The page number is the stored currentPage plus 1; with no stored response it is null.
        val os = Shared.service.activePlayers(TeamPanelController.selectedLeague?.id, activePlayersResponse?.pagingInfo?.paging?.currentPage?.plus(1), 70, filter?.position, filter?.clubId, filter?.orderById, filter?.price)
        activePlayersCall = os
        os?.enqueue(object : Callback<Reply.Paged<Player>> {
            override fun onResponse(call: Call<Reply.Paged<Player>>, response: Response<Reply.Paged<Player>>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    syncNewActivePlayers(true, response, afterDone)
                } else {
                    // Unlike getActivePlayers, a failure here keeps the players already loaded.
                    afterDone.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<Reply.Paged<Player>>, t: Throwable?) {
                afterDone.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Does not reset selectedPlayerOut, transferStatistics, the club counters or the numeric
     * counters.
     */
    fun clearData() {
        activePlayers = null
        transferPlayers.clear()
        pendingRemovedPlayers.clear()
        activePlayersCall = null
        activePlayersResponse = null
        selectedPlayerIn = null
    }

    fun setupClubsFlags() {
        // Counters are zeroed first so that repeated calls do not add up.
        clearClubsFlags()
        if (transfersTeamPlayers != null) {
            for (user in transfersTeamPlayers!!) {
                try {
                    // Example: three team players with clubId 4 give club 4 a counter of 3.
                    // Players whose club is not in transferClubs are skipped.
                    val club = transferClubs?.firstOrNull { it.id == user.player?.clubId }
                    if (club != null) {
                        club.selectPlayersCounter++
                    }
                } catch (ex: Exception) {
                }
            }
        }
    }

    fun clearClubsFlags() {
        // The elvis operator binds tighter than the comparison, so a null list counts as size 0
        // and the loop is skipped.
        if (transferClubs?.size ?: 0 > 0) {
            for (club in transferClubs!!) {
                club.selectPlayersCounter = 0
            }
        }
    }

    fun asyncTransferStatistics(afterTransferInfoCompleted: OnTransferInfoCompleted) {
        getTransferStatistics(TeamPanelController.userTeam?.id, TeamPanelController.myTeamGameweek?.id, afterTransferInfoCompleted)
        // Runs right after the request is started, without waiting for its callback.
        clearTempData()
    }

    fun clearTempData() {
        transferBank = 0.0
        mPointsCost = 0
        freeTransfers = 0
        extraTransfers = 0
        numberOfTransfers = 0
    }

    /**
     * Fully resets the object by also dropping transferStatistics on top of clearData and
     * clearTempData.
     */
    fun destroy() {
        transferStatistics = null
        clearData()
        clearTempData()
    }
}
