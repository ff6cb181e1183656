/*
 * A singleton caches league data fetched from the server and exposes one fetch method per kind of
 * data. Each method builds a Retrofit call and runs it through getService with a Retry. It then
 * casts the ReplyParent body to the reply shape it expects (Many, Single or Paged), stores the
 * result in one of the object's fields and notifies a listener. OnApiCompleted listeners get only
 * a Status and error details, so callers read the fields afterwards; OnLeagueInfoCompleted
 * listeners get the fetched item directly. The fields are shared by every caller in the process,
 * error paths leave them as they were, and destroyLeagueInfo puts them back to their starting
 * values.
 */
package com.talredex.fer2etak.LeagueInfo.Controllers

import com.talredex.APIs.ResponseInterception.getService
import com.talredex.Data.APIResponses.HighlightedPlayerResponse
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Club
import com.talredex.Data.Payloads.GameweekStatus
import com.talredex.Data.Payloads.HighlightedGameweekStatistics
import com.talredex.Data.Payloads.HighlightedTeam
import com.talredex.Data.Payloads.League
import com.talredex.Data.Payloads.PlayerStatusInfo
import com.talredex.Data.Payloads.PlayerTransfer
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.Reply.Many
import com.talredex.Data.Payloads.Reply.Paged
import com.talredex.Data.Payloads.Reply.Retry
import com.talredex.Data.Payloads.Reply.Single
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Shared
import com.talredex.Data.Shared.isResponseOK
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnLeagueInfoCompleted

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Being an object, each field here is a single shared value, and a later fetch of the same kind
 * overwrites what an earlier one stored.
 */
object LeagueInfoController {
    /**
     * Among the methods of this object, only destroyLeagueInfo writes this field and
     * selectedLeague below, setting them to null.
     */
    var subscriptionModel: Int? = null
    var selectedLeague: League? = null
    /**
     * Written by both getLeagues and getPremiumLeagues, so it holds the list from whichever of the
     * two responded last. Both fall back to an empty list when the reply has no items, so it is
     * never null.
     */
    var allLeguses: ArrayList<League> = ArrayList()
    var dreamTeam: HighlightedTeam? = null
    var teamOfWeek: HighlightedTeam? = null
    var mostSelectedTeam: HighlightedTeam? = null
    /**
     * These four transfer lists start empty, but their fetch methods assign the reply's items with
     * no fallback. A successful reply whose items are null therefore leaves the field null, and
     * readers must handle both null and empty.
     */
    var overallTransfersIn: ArrayList<PlayerTransfer>? = ArrayList()
    var overallTransfersOut: ArrayList<PlayerTransfer>? = ArrayList()
    var gameweekTransfersIn: ArrayList<PlayerTransfer>? = ArrayList()
    var gameweekTransfersOut: ArrayList<PlayerTransfer>? = ArrayList()
    /**
     * No fetch method in this object fills these two lists; destroyLeagueInfo only resets them to
     * null.
     */
    var transfersOutPlayers: java.util.ArrayList<PlayerTransfer>? = null
    var transfersInPlayers: java.util.ArrayList<PlayerTransfer>? = null
    var gameweekHighlightedPlayers: HighlightedPlayerResponse? = null
    var gameweekStatistics: HighlightedGameweekStatistics? = null
    var gameweekStatus: GameweekStatus? = null
    /**
     * Accumulates player status across pages: getPlayersStatus either replaces it or appends to
     * its items and updates its paging info, which decides the next page to request.
     */
    var playersStatus: Reply.WithPagingInfo<PlayerStatusInfo>? = null
    var leagueClubs: ArrayList<Club>? = null


    /**
     * Makes one request for page 1 with a page size of 1000, and never asks for a second page, so
     * at most the first 1000 leagues are kept.
     */
    fun getLeagues(afterLoading: OnApiCompleted) {
        // The service's call is cast to Call<ReplyParent> so the shared getService and Callback
        // types fit. The concrete reply shape is only checked by the cast in onResponse.
        val call = Shared.service.getAvailableLeagues(1, 1000) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                // A transport-level failure is reported as InternalServerError, with the
                // throwable's message as the error text and no validation errors.
                afterLoading.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                // Success is judged by the status inside the body, not by the HTTP code alone, so
                // a reply that carries an error status takes the Status.Error branch.
                if (isResponseOK(response?.body()?.status)) {
                    // Null items become an empty list, which keeps allLeguses non-null for
                    // readers.
                    allLeguses = (response?.body() as Many<League>).items ?: ArrayList()
                    afterLoading.onApiCompleted(Status.OK, null, null, null)
                } else {
                    // The server's own message and validation errors are passed through so the
                    // caller can show field-level problems.
                    afterLoading.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
        })
    }

    /**
     * Uses the same page 1 and size 1000 as getLeagues and writes the same allLeguses field, so
     * after it succeeds the cached list holds only what this endpoint returned.
     */
    fun getPremiumLeagues(afterLoading: OnApiCompleted) {
        val call = Shared.service.getPremiumLeagues(1, 1000) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterLoading.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    allLeguses = (response?.body() as Many<League>).items ?: ArrayList()
                    afterLoading.onApiCompleted(Status.OK, null, null, null)
                } else {
                    afterLoading.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
        })
    }


    /**
     * The reply is read as a Single, and its item is both cached in teamOfWeek and handed to
     * onSuccess. A successful reply with a null item still calls onSuccess, with null.
     */
    fun getTeamOfWeek(leagueId: Int?, gameweekId: Int?, onLeagueInfoCompleted: OnLeagueInfoCompleted) {
        val call = Shared.service.teamOfWeek(leagueId, gameweekId) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onLeagueInfoCompleted.onFailure(t?.message)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    teamOfWeek = (response?.body() as Single<HighlightedTeam>).item
                    onLeagueInfoCompleted.onSuccess(teamOfWeek)
                } else {
                    // Unlike the OnApiCompleted methods, failures here pass only a message string;
                    // validation errors are dropped and transport errors and server errors look
                    // the same to the listener.
                    onLeagueInfoCompleted.onFailure(response?.body()?.status?.message)
                }
            }
        })
    }

    /**
     * Keyed by season instead of gameweek, so the cached dreamTeam describes a whole season.
     * Otherwise it follows the same Single-reply flow as getTeamOfWeek.
     */
    fun getDreamTeam(leagueId: Int?, seasonId: Int?, onLeagueInfoCompleted: OnLeagueInfoCompleted) {
        val call = Shared.service.dreamTeam(leagueId, seasonId) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onLeagueInfoCompleted.onFailure(t?.message)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    dreamTeam = (response?.body() as Single<HighlightedTeam>).item
                    onLeagueInfoCompleted.onSuccess(dreamTeam)
                } else {
                    onLeagueInfoCompleted.onFailure(response?.body()?.status?.message)
                }
            }
        })
    }

    /**
     * Same flow as getTeamOfWeek, caching into mostSelectedTeam; the field keeps only the last
     * league and gameweek requested.
     */
    fun getMostSelectedTeam(leagueId: Int?, gameweekId: Int?, onLeagueInfoCompleted: OnLeagueInfoCompleted) {
        val call = Shared.service.mostSelectedTeam(leagueId, gameweekId) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onLeagueInfoCompleted.onFailure(t?.message)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    mostSelectedTeam = (response?.body() as Single<HighlightedTeam>).item
                    onLeagueInfoCompleted.onSuccess(mostSelectedTeam)
                } else {
                    onLeagueInfoCompleted.onFailure(response?.body()?.status?.message)
                }
            }
        })
    }

    /**
     * The reply item is a HighlightedPlayerResponse rather than a team, but it is stored and
     * passed to onSuccess the same way.
     */
    fun getHighlightedPlayers(leagueId: Int?, gameweekId: Int?, onLeagueInfoCompleted: OnLeagueInfoCompleted) {
        val call = Shared.service.highlightedPlayers(leagueId, gameweekId) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onLeagueInfoCompleted.onFailure(t?.message)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    gameweekHighlightedPlayers = (response?.body() as Single<HighlightedPlayerResponse>).item
                    onLeagueInfoCompleted.onSuccess(gameweekHighlightedPlayers)
                } else {
                    onLeagueInfoCompleted.onFailure(response?.body()?.status?.message)
                }
            }
        })
    }


    /**
     * Caches the gameweek statistics for the last league and gameweek requested; a failed call
     * keeps the previous value.
     */
    fun getGameweekStatistics(leagueId: Int?, gameweekId: Int?, onLeagueInfoCompleted: OnLeagueInfoCompleted) {
        val call = Shared.service.gameweekStatistics(leagueId, gameweekId) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onLeagueInfoCompleted.onFailure(t?.message)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    gameweekStatistics = (response?.body() as Single<HighlightedGameweekStatistics>).item
                    onLeagueInfoCompleted.onSuccess(gameweekStatistics)
                } else {
                    onLeagueInfoCompleted.onFailure(response?.body()?.status?.message)
                }
            }
        })
    }


    /**
     * Takes only a gameweek id and no league id, so the cached status is not tied to the selected
     * league.
     */
    fun getGameweekStatus(gameweekId: Int?, onLeagueInfoCompleted: OnLeagueInfoCompleted) {
        val call = Shared.service.gameweekStatus(gameweekId) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onLeagueInfoCompleted.onFailure(t?.message)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    gameweekStatus = (response?.body() as Single<GameweekStatus>).item
                    onLeagueInfoCompleted.onSuccess(gameweekStatus)
                } else {
                    onLeagueInfoCompleted.onFailure(response?.body()?.status?.message)
                }
            }
        })
    }


    /**
     * Page and pageSize go straight to the service. Each success replaces overallTransfersIn with
     * just that page, so paging through replaces the list instead of growing it.
     */
    fun getOverallTransfersIn(leagueId: Int?, seasonId: Int?, page: Int?, pageSize: Int?, afterDone: OnApiCompleted?) {
        val call = Shared.service.overallTransfersIn(leagueId, seasonId, page, pageSize) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterDone?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    overallTransfersIn = (response?.body() as Many<PlayerTransfer>).items
                    afterDone?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    afterDone?.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
        })
    }

    /**
     * Mirror of getOverallTransfersIn for transfers out; it also replaces the list with the
     * returned page.
     */
    fun getOverallTransfersOut(leagueId: Int?, seasonId: Int?, page: Int?, pageSize: Int?, afterDone: OnApiCompleted?) {
        val call = Shared.service.overallTransfersOut(leagueId, seasonId, page, pageSize) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterDone?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    overallTransfersOut = (response?.body() as Many<PlayerTransfer>).items
                    afterDone?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    afterDone?.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
        })
    }


    /**
     * Gameweek-scoped counterpart of the overall transfer methods: it takes a gameweekId instead
     * of a seasonId and replaces gameweekTransfersIn on success.
     */
    fun getGameweekTransfersIn(leagueId: Int?, gameweekId: Int?, page: Int?, pageSize: Int?, afterDone: OnApiCompleted?) {
        val call = Shared.service.gameweekTransfersIn(leagueId, gameweekId, page, pageSize) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterDone?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    gameweekTransfersIn = (response?.body() as Many<PlayerTransfer>).items
                    afterDone?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    afterDone?.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
        })
    }

    /**
     * Writes gameweekTransfersOut the same way; afterDone may be null, in which case the result is
     * only cached.
     */
    fun getGameweekTransfersOut(leagueId: Int?, gameweekId: Int?, page: Int?, pageSize: Int?, afterDone: OnApiCompleted?) {
        val call = Shared.service.gameweekTransfersOut(leagueId, gameweekId, page, pageSize) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterDone?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    gameweekTransfersOut = (response?.body() as Many<PlayerTransfer>).items
                    afterDone?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    afterDone?.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
        })
    }

    /**
     * Picks the page from the cached paging info. For example, with currentPage 2 loaded, loadMore
     * requests page 3. With nothing cached, (0 ?: 0) + 1 gives page 1, the same as a fresh load.
     * Page size is fixed at 70.
     */
    fun getPlayersStatus(leagueId: Int?, loadMore: Boolean, afterDone: OnApiCompleted?) {
        val call = Shared.service.playersStatus(leagueId, if (loadMore) {
            (playersStatus?.paging?.currentPage ?: 0) + 1
        } else {
            1
        }, 70) as Call<ReplyParent>
        getService(call, Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterDone?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    // Despite its name, this holds the whole WithPagingInfo wrapper (items plus
                    // paging), not just the list.
                    val items = (response?.body() as Paged<PlayerStatusInfo>).pagingInfo
                    if (loadMore && playersStatus != null) {
                        // Append the next page to the already loaded players
                        items?.items?.let {
                            playersStatus?.items?.addAll(it)
                            // Updating paging after the append makes the next loadMore call ask
                            // for the page after this one.
                            playersStatus?.paging = items.paging
                            afterDone?.onApiCompleted(Status.OK, null, null, null)
                            // Returning here skips the replacement below, which would otherwise
                            // discard the pages already appended.
                            return
                        }
                    }
                    // This runs on a fresh load, on a loadMore with nothing loaded yet, and on a
                    // loadMore whose response has no item list. In each case the whole cached
                    // value is replaced by this response.
                    playersStatus = items
                    // The listener gets OK without the data; callers read playersStatus after this
                    // fires.
                    afterDone?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    afterDone?.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
        })
    }


    /**
     * Restores every field to its declared starting value: lists become new empty lists and
     * everything else becomes null. It only resets fields, so a fetch callback that runs
     * afterwards still assigns its field.
     */
    fun destroyLeagueInfo(){
        subscriptionModel = null
        selectedLeague = null
        allLeguses = ArrayList()
        dreamTeam = null
        teamOfWeek = null
        mostSelectedTeam = null
        overallTransfersIn = ArrayList()
        overallTransfersOut = ArrayList()
        gameweekTransfersIn = ArrayList()
        gameweekTransfersOut = ArrayList()
        transfersInPlayers = null
        transfersOutPlayers = null
        gameweekHighlightedPlayers = null
        gameweekStatistics = null
        gameweekStatus = null
        playersStatus = null
        leagueClubs = null
    }
}
