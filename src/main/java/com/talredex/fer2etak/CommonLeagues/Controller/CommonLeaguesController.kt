/*
 * Fetches common league data through Retrofit and keeps the results in singleton fields that
 * screens read directly. getCommonLeagues replaces currentCommonLeagues and reports through
 * OnSharedCompleted, and getCommonLeagueRankingTeams appends one page of ranked teams to
 * commonLeagueTeams and reports a Status through OnApiCompleted. Both requests go through
 * ResponseInterception.getService with a Reply.Retry policy. destroy resets both fields.
 */
package com.talredex.fer2etak.CommonLeagues.Controller

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.CommonLeague
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnSharedCompleted

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CommonLeaguesController {
    var currentCommonLeagues: CommonLeague? = null
    /**
     * Grows by one page for each successful ranking call, and only destroy empties it, so it holds
     * every page fetched since then, in the order the responses arrive.
     */
    var commonLeagueTeams: ArrayList<com.talredex.Data.Payloads.TopTeam> = ArrayList()

    fun getCommonLeagueRankingTeams(
        page: Int,
        pageSize: Int,
        leagueId: Int?,
        gameweekId: Int?,
        topTeamsFilter: com.talredex.Data.Payloads.TopTeamsFilter,
        onApiCompleted: OnApiCompleted?
    ) {
        ResponseInterception.getService(
            Shared.service.getTeamsRankingData(
                leagueId,
                gameweekId,
                topTeamsFilter.cityId,
                topTeamsFilter.clubId,
                topTeamsFilter.onGameweekId,
                null,
                page,
                pageSize,
                topTeamsFilter.powerUps
            ), Reply.Retry(), object : Callback<ReplyParent> {
                override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>) {
                    if (Shared.isResponseOK(response.body()?.status)) {
                        // An OK status is taken to mean a Reply.Single body whose item is a
                        // TeamRankingWithName.
                        val responseBody = response.body() as Reply.Single<*>
                        val results: com.talredex.Data.Payloads.TeamRankingWithName? =
                            responseBody.item as com.talredex.Data.Payloads.TeamRankingWithName?
                        val newItems = results?.items ?: ArrayList()
                        commonLeagueTeams.addAll(newItems)
                        onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                    } else if (response.body()?.status?.status == "NoContent") {
                        onApiCompleted?.onApiCompleted(Status.NoContent, null, response.body()?.status?.message, response.body()?.status?.validationErrors)
                    } else {
                        onApiCompleted?.onApiCompleted(Status.Error, null, response.body()?.status?.message, response.body()?.status?.validationErrors)
                    }
                }

                override fun onFailure(call: Call<ReplyParent>, t: Throwable) {
                    // Network and conversion failures become InternalServerError, carrying the
                    // throwable's message.
                    onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t.message, null)
                }
            })
    }

    fun getCommonLeagues(
        teamId: Int?,
        gameweekId: Int?,
        onSharedCompleted: OnSharedCompleted
    ) {
        ResponseInterception.getService(Shared.service.getCommonLeagues(teamId, gameweekId), Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>) {
                if (Shared.isResponseOK(response.body()?.status)) {
                    // Unlike the ranking call, a null body or item here sets currentCommonLeagues
                    // to null and still reports success.
                    val responseBody = response.body() as Reply.Single<*>?
                    currentCommonLeagues = responseBody?.item as CommonLeague?
                    onSharedCompleted.onSuccess()
                } else {
                    // On failure currentCommonLeagues keeps its previous value, so readers still
                    // see the last good result.
                    onSharedCompleted.onFailure(response.body()?.status?.message)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable) {
                onSharedCompleted.onFailure(t.message)
            }
        })
    }


    fun destroy() {
        currentCommonLeagues = null
        // The list is replaced, not cleared, so any reference still held to the old list keeps its
        // contents.
        commonLeagueTeams = ArrayList()
    }
}
