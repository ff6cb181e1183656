/*
 * Fetches team point statistics, gameweek points history and club rankings from the remote service
 * and caches each result in a field of a singleton. Each fetch wraps its call with
 * ResponseInterception and a Reply.Retry policy. When the reply's status passes
 * Shared.isResponseOK, the fetch casts the body to the expected Reply subtype, stores the payload
 * and then calls the listener's onSuccess. Otherwise it passes the status or throwable message to
 * onFailure. Callers should read a cached field after onSuccess, because a failed fetch leaves
 * that field's previous value untouched.
 */
package com.talredex.fer2etak.SharedPanels.Controllers

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Payloads.ClubRanking
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.TeamGameweekHistoryInfo
import com.talredex.Data.Payloads.TeamPointsStatistics
import com.talredex.Data.Shared
import com.talredex.Listeners.OnTeamStatisticsCompleted
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * State is process-wide, so two overlapping fetches of the same kind overwrite the same field, and
 * the later response wins.
 */
object StatsController {
    /**
     * Stays null until getTeamStatistics first succeeds.
     */
    var stats: TeamPointsStatistics? = null
    var clubRankings: List<ClubRanking>? = null
    var gameweekHistoryInfo: TeamGameweekHistoryInfo? = null


    fun getTeamStatistics(teamId: Int?, seasonId: Int?, gameWeakId: Int?, onTeamStatisticsCompleted: OnTeamStatisticsCompleted) {
        val req = Shared.service.getTeamStatisticsData(teamId, seasonId, gameWeakId)
        // The call is handed over as Call<ReplyParent> so one callback shape serves every payload;
        // the concrete Reply subtype is recovered by a cast in onResponse.
        ResponseInterception.getService(req as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                // A missing response or body gives a null status here, and the failure branch may
                // then pass a null message.
                if (Shared.isResponseOK(response?.body()?.status)) {
                    val statistics = response?.body() as Reply.Single<TeamPointsStatistics>
                    stats = statistics.item
                    // The field is assigned before the listener runs, so onSuccess can read it at
                    // once.
                    onTeamStatisticsCompleted.onSuccess()
                } else
                    onTeamStatisticsCompleted.onFailure(response?.body()?.status?.message)
            }

            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                // Transport-level failure; the throwable and its message may be null.
                onTeamStatisticsCompleted.onFailure(t?.message)
            }
        })
    }

    fun getGameweekPointsHistory(teamId: Int?, onTeamStatisticsCompleted: OnTeamStatisticsCompleted) {
        val req = Shared.service.getGameweekPointsHistoryData(teamId)
        ResponseInterception.getService(req as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    // History arrives as a single object, so it is read as Reply.Single.
                    val statistics = response?.body() as Reply.Single<TeamGameweekHistoryInfo>
                    gameweekHistoryInfo = statistics.item
                    onTeamStatisticsCompleted.onSuccess()
                } else
                    onTeamStatisticsCompleted.onFailure(response?.body()?.status?.message)
            }

            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onTeamStatisticsCompleted.onFailure(t?.message)
            }
        })
    }

    fun getClubRanking(gameweekId: Int?, onTeamStatisticsCompleted: OnTeamStatisticsCompleted) {
        val req = Shared.service.getClubRankingData(gameweekId)
        ResponseInterception.getService(req as Call<ReplyParent>, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    // Rankings arrive as a list, so this reply is read as Reply.Many and its items
                    // are stored whole.
                    val statistics = response?.body() as Reply.Many<ClubRanking>
                    clubRankings = statistics.items
                    onTeamStatisticsCompleted.onSuccess()
                } else
                    onTeamStatisticsCompleted.onFailure(response?.body()?.status?.message)
            }

            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onTeamStatisticsCompleted.onFailure(t?.message)
            }
        })
    }

}
