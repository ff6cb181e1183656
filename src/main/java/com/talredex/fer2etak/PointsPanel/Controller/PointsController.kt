/*
 * Keeps a team's points and power-ups for a gameweek and sends team edits to the server. Each
 * method builds a Retrofit call from Shared.service and passes it to
 * ResponseInterception.getService with a callback. The callback maps the reply to a Status for the
 * caller's listener. The two fetch methods store the reply's payload in a shared field before they
 * notify the listener, so listeners can read the field as soon as they get Status.OK. destroy
 * clears both fields.
 */
package com.talredex.fer2etak.PointsPanel.Controller

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.EditTeam
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.TeamPointsInfo
import com.talredex.Data.Payloads.TeamPowerUp
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnPowerUpsCompleted
import com.talredex.Listeners.OnUserTeamCompleted

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Because this is an object, the two fields are shared by every caller. Each successful fetch
 * overwrites them, and they keep their values until destroy runs.
 */
object PointsController {
    /**
     * Only getUserTeamPoints assigns this field. It is null before the first OK reply and after
     * destroy.
     */
    var myTeamPointsInfo: TeamPointsInfo? = null
    var pointsPowerUps: TeamPowerUp? = null

    fun getUserTeamPoints(teamId: Int?, gameweekId: Int?, afterLoading: OnUserTeamCompleted) {
        // If either id is null, no request is sent and the listener is never called.
        teamId?.also {
            gameweekId?.also {
                val teamPoints = Shared.service.getTeamPoints(teamId, gameweekId) as Call<ReplyParent>
                ResponseInterception.getService(teamPoints, Reply.Retry(), object : Callback<ReplyParent?> {
                    override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {
                        if (Shared.isResponseOK(response?.body()?.status)) {
                            // This expects an OK body to be a Reply.Single that wraps a
                            // TeamPointsInfo.
                            myTeamPointsInfo = (response?.body() as Reply.Single<*>).item as TeamPointsInfo?
                            afterLoading.onUserTeamComplete(Status.OK)
                        } else {
                            afterLoading.onUserTeamComplete(Status.Error)
                        }
                    }

                    override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                        // A call that fails without a response maps to InternalServerError. A
                        // response with a non-OK status maps to Error.
                        afterLoading.onUserTeamComplete(Status.InternalServerError)


                    }
                })

            }
        }
    }

    /**
     * Nothing is cached here; the only result is the listener's four arguments. The second
     * argument is null in every branch.
     */
    fun editTeam(teamId: Int, team: EditTeam, afterCreateTeam: OnApiCompleted) {
        val call = Shared.service.editTeam(teamId, team) as Call<ReplyParent>
        ResponseInterception.getService(call, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    afterCreateTeam.onApiCompleted(Status.OK, null, null, null)
                } else {
                    // The server's message and validation errors go to the caller so it can show
                    // them. With a null body, both are null.
                    val errorMessage = response?.body()?.status?.message
                    val validationErrors = response?.body()?.status?.validationErrors
                    afterCreateTeam.onApiCompleted(Status.Error, null, errorMessage, validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                afterCreateTeam.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    fun getPointsPowerUps(teamId: Int?, gameweekId: Int?, afterPowerUps: OnPowerUpsCompleted) {
        // Unlike getUserTeamPoints, null ids are passed straight to the service instead of
        // stopping the request.
        val powerUps = Shared.service.getPowerUps(teamId, gameweekId) as Call<ReplyParent>
        ResponseInterception.getService(powerUps, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    pointsPowerUps = (response?.body() as Reply.Single<*>).item as TeamPowerUp?
                    afterPowerUps.onPowerUpsCompleted(Status.OK)
                } else {
                    afterPowerUps.onPowerUpsCompleted(Status.Error)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                // A failure without a response is reported as Status.Error, the same status as a
                // non-OK reply.
                afterPowerUps.onPowerUpsCompleted(Status.Error)
            }
        })
    }

    /**
     * This does not cancel requests still in flight. A reply that arrives later can fill the
     * fields again.
     */
    fun destroy() {
        myTeamPointsInfo = null
        pointsPowerUps = null
    }

}
