/*
 * Fetches league, team and cup data through Shared.service and caches the results in this
 * singleton's fields. Each fetch method builds a Retrofit call and hands it to
 * ResponseInterception.getService with a Reply.Retry and a callback. On an OK status the callback
 * casts the body to the expected Reply shape, stores it, and notifies the listener.
 * OnSharedCompleted callers read the cached field after onSuccess, while OnApiCompleted callers
 * get the status, item, message and validation errors directly. The fields are shared mutable
 * state that each successful call overwrites and destroy resets.
 */
package com.talredex.fer2etak.SharedPanels.Controllers

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.ClubRanking
import com.talredex.Data.Payloads.Cup
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.SettingsItem
import com.talredex.Data.Payloads.TeamCupHistory
import com.talredex.Data.Payloads.TeamGameweekHistoryInfo
import com.talredex.Data.Payloads.TeamPointsInfo
import com.talredex.Data.Payloads.TeamPointsStatistics
import com.talredex.Data.Payloads.TeamRankingWithName
import com.talredex.Data.Payloads.TeamTransferHistory
import com.talredex.Data.Payloads.TopTeam
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnSharedCompleted
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Because this is an object, every caller in the process reads and writes the same cached fields.
 * A failed call leaves the field from the last success in place.
 */
object SharedController {
    /**
     * Set only by getGameweekPointsHistory. It can become null even after a successful reply,
     * because the reply's item type is nullable.
     */
    var gameweekHistoryInfo: TeamGameweekHistoryInfo? = null

    /**
     * Set only by getClubRanking, from the items of a Reply.Many.
     */
    var clubRankings: List<ClubRanking>? = null
    /**
     * Never null. It starts empty, destroy sets it back to a new empty list, and
     * getFavouriteClubHistory falls back to an empty list when the reply carries no item.
     */
    var cityClubRanking = arrayListOf<TopTeam>()
    /**
     * Holds the pagingInfo of the Reply.Paged response, not the Paged reply itself.
     */
    var transferHistoryData: Reply.WithPagingInfo<TeamTransferHistory>? = null
    var teamCupHistoryData: List<TeamCupHistory>? = null
    var currentCupsData: List<Cup>? = null
    /**
     * The only cached field that destroy does not clear, so it survives a reset until getSettings
     * replaces it.
     */
    var settings: SettingsItem? = null
    /**
     * Written by getTeamPoints, which also passes the same item to its listener.
     */
    var otherPlayerTeamPointsTemp: TeamPointsInfo? = null

    fun getCurrentCups(
        leagueId: Int?,
        seasonId: Int?,
        onSharedCompleted: OnSharedCompleted
    ) {
        // Both ids are passed through as given, including nulls.
        val service = Shared.service.getCurrentCupData(
            leagueId,
            seasonId
        )

        // The call is cast to Call<ReplyParent> so one callback type can serve this endpoint. The
        // concrete reply shape is recovered by the body cast below, which must match what the
        // endpoint returns.
        ResponseInterception.getService(service as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent?>, response: Response<ReplyParent?>?) {
                // Success is decided by the status inside the body, not by the HTTP code.
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Many<Cup>
                    currentCupsData = result.items
                    onSharedCompleted.onSuccess()
                } else {
                    // The field keeps its previous value on this path. The message is null when
                    // the body or its status is missing.
                    onSharedCompleted.onFailure(response?.body()?.status?.message)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>, t: Throwable?) {
                // Transport failures carry only the throwable's message, so callers cannot tell
                // them apart from a status failure with the same text.
                onSharedCompleted.onFailure(t?.message)
            }

        })
    }

    fun getCupHistory(
        teamId: Int?,
        cupId: Int?,
        onSharedCompleted: OnSharedCompleted
    ) {
        val service = Shared.service.getCupHistoryData(
            teamId,
            cupId
        )

        ResponseInterception.getService(service as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent?>, response: Response<ReplyParent?>?) {
                // Same flow as getCurrentCups, but it caches the team's history for one cup.
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Many<TeamCupHistory>
                    teamCupHistoryData = result.items
                    onSharedCompleted.onSuccess()
                } else {
                    onSharedCompleted.onFailure(response?.body()?.status?.message)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>, t: Throwable?) {
                onSharedCompleted.onFailure(t?.message)
            }

        })
    }

    fun getTeamTransferHistory(teamId: Int?, onSharedCompleted: OnSharedCompleted) {
        val service = Shared.service.getTransferHistoryData(teamId)

        ResponseInterception.getService(service as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent?>, response: Response<ReplyParent?>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Paged<TeamTransferHistory>
                    // Only the paging wrapper is cached, so callers read the transfer items and
                    // page data from transferHistoryData.
                    transferHistoryData = result.pagingInfo

                    onSharedCompleted.onSuccess()
                } else {
                    onSharedCompleted.onFailure(response?.body()?.status?.message)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>, t: Throwable?) {
                onSharedCompleted.onFailure(t?.message)
            }

        })
    }


    fun getFavouriteClubHistory(
        page: Int,
        pageSize: Int,
        leagueId: Int?,
        gameweekId: Int?,
        cityId: Int?,
        clubId: Int?,
        onSharedCompleted: OnSharedCompleted
    ) {

        // Declared lateinit because each when branch assigns it. The else branch returns first, so
        // it is never read uninitialised. Its Call<out ReplyParent> type also makes the cast used
        // elsewhere unnecessary.
        lateinit var service: Call<out ReplyParent>

        // Ranking is filtered by city if given, otherwise by club; nothing is requested without either
        when {
            // City wins over club. For example, cityId=5 with clubId=9 takes this branch and sends
            // no club filter. With both ids null, no request is made and the listener is never
            // called.
            cityId != null -> {
                service = Shared.service.getTeamsRankingData(
                    leagueId,
                    gameweekId,
                    cityId,
                    null,
                    null,
                    null,
                    page,
                    pageSize
                )
            }
            clubId != null -> {
                service = Shared.service.getTeamsRankingData(
                    leagueId,
                    gameweekId,
                    null,
                    clubId,
                    null,
                    null,
                    page,
                    pageSize
                )
            }
            else -> return
        }

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent?>, response: Response<ReplyParent?>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Single<TeamRankingWithName>

                    // The ranking list sits one level down, inside the single item. A missing item
                    // yields an empty list, so the field stays non-null.
                    cityClubRanking = result.item?.items ?: arrayListOf()
                    onSharedCompleted.onSuccess()
                } else {
                    onSharedCompleted.onFailure(response?.body()?.status?.message)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>, t: Throwable?) {
                onSharedCompleted.onFailure(t?.message)
            }

        })
    }

    /**
     * The listener is optional, so a call with null only refreshes the clubRankings cache.
     */
    fun getClubRanking(
        seasonId: Int?,
        onApiCompleted: OnApiCompleted?
    ) {

        val service = Shared.service.getClubRankingData(
            seasonId
        )

        ResponseInterception.getService(service as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent?>, response: Response<ReplyParent?>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Many<ClubRanking>
                    clubRankings = result.items
                    // The data argument is null, so listeners must read clubRankings for the
                    // result.
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    // A reply with a non-OK status maps to Status.Error and forwards the server's
                    // validation errors.
                    onApiCompleted?.onApiCompleted(
                        Status.Error,
                        null,
                        response?.body()?.status?.message,
                        response?.body()?.status?.validationErrors
                    )
                }
            }

            override fun onFailure(call: Call<ReplyParent?>, t: Throwable?) {
                // A transport failure maps to Status.InternalServerError, which lets listeners
                // tell it apart from a non-OK reply.
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

        })

    }

    fun getGameweekPointsHistory(
        teamId: Int?,
        onSharedCompleted: OnSharedCompleted
    ) {

        val service = Shared.service.getGameweekPointsHistoryData(
            teamId
        )

        // Same flow as the other OnSharedCompleted fetches, caching into gameweekHistoryInfo.
        ResponseInterception.getService(service as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent?>, response: Response<ReplyParent?>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Single<TeamGameweekHistoryInfo?>
                    gameweekHistoryInfo = result.item
                    onSharedCompleted.onSuccess()
                } else {
                    onSharedCompleted.onFailure(response?.body()?.status?.message)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>, t: Throwable?) {
                onSharedCompleted.onFailure(t?.message)
            }

        })
    }


    /**
     * Caches nothing. The statistics item reaches the caller only through the listener, which is
     * required here.
     */
    fun getTeamStatistics(
        teamId: Int?,
        seasonId: Int?,
        gameweakId: Int?,
        onApiCompleted: OnApiCompleted
    ) {
        val service = Shared.service.getTeamStatisticsData(
            teamId,
            seasonId,
            gameweakId
        )

        ResponseInterception.getService(service as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(
                call: Call<ReplyParent?>,
                response: Response<ReplyParent?>?
            ) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Single<TeamPointsStatistics?>
                    // The item may be null even with Status.OK, because the reply type is
                    // Reply.Single<TeamPointsStatistics?>.
                    onApiCompleted.onApiCompleted(Status.OK, result.item, null, null)
                } else {
                    onApiCompleted.onApiCompleted(
                        Status.Error,
                        null,
                        response?.body()?.status?.message,
                        response?.body()?.status?.validationErrors
                    )
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

        })

    }


    fun getTeamPoints(
        teamId: Int?,
        gameweekId: Int?,
        onApiCompleted: OnApiCompleted?
    ) {

        val service = Shared.service.getTeamPoints(
            teamId,
            gameweekId
        )

        ResponseInterception.getService(service as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent?>, response: Response<ReplyParent?>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Single<TeamPointsInfo>
                    // The item is cached and also returned, so other screens can reuse the last
                    // points looked up without refetching.
                    otherPlayerTeamPointsTemp = result.item
                    onApiCompleted?.onApiCompleted(Status.OK, result.item, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(
                        Status.Error,
                        null,
                        response?.body()?.status?.message,
                        response?.body()?.status?.validationErrors
                    )
                }
            }

            override fun onFailure(call: Call<ReplyParent?>, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

        })
    }

    fun getSettings(
        onApiCompleted: OnApiCompleted?
    ) {

        // Takes no parameters. The result replaces settings, which persists across destroy.
        val service = Shared.service.getSettings()

        ResponseInterception.getService(service as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent?>, response: Response<ReplyParent?>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Single<SettingsItem>
                    settings = result.item
                    // The listener receives the same SettingsItem instance that was just cached.
                    onApiCompleted?.onApiCompleted(Status.OK, result.item, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(
                        Status.Error,
                        null,
                        response?.body()?.status?.message,
                        response?.body()?.status?.validationErrors
                    )
                }
            }

            override fun onFailure(call: Call<ReplyParent?>, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }

        })
    }

    /**
     * Resets cached results, leaving settings in place. Requests still in flight are not
     * cancelled, so one that succeeds afterwards writes its field again.
     */
    fun destroy() {
        gameweekHistoryInfo = null
        clubRankings = null
        // Reset to an empty list rather than null, so the field stays non-null.
        cityClubRanking = arrayListOf()
        transferHistoryData = null
        teamCupHistoryData = null
        currentCupsData = null
        otherPlayerTeamPointsTemp = null
    }
}
