/*
 * Loads fixture lists and single-match details from the shared API service, routing each call
 * through ResponseInterception with a Reply.Retry policy. Results are cached in this singleton's
 * fields before listeners are told, so the latest response replaces the previous one for every
 * reader. Fixture lists go to an OnApiCompleted listener as a status plus data, message and
 * validation errors. Details reach an OnSharedCompleted listener only as success or failure, so
 * callers must read fixtureDetails themselves after onSuccess.
 */
package com.talredex.fer2etak.SharedPanels.Controllers

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.MatchFixture
import com.talredex.Data.Payloads.MatchFixtureDetails
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnSharedCompleted

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FixturesController {
    var fixtures: ArrayList<MatchFixture>? = null
    /**
     * Not assigned anywhere in this object; it is kept here for other code to set and read.
     */
    var currentItemFixture: MatchFixture? = null
    var fixtureDetails: MatchFixtureDetails? = null

    fun getFixtures(
        gameweekId: Int?,
        onFixturesCompleted: OnApiCompleted?
    ) {
        ResponseInterception.getService(
            Shared.service.getFixturesData(gameweekId) as Call<ReplyParent>,
            Reply.Retry(),
            object : Callback<ReplyParent?> {
                override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {
                    // The status inside the reply body decides the branch, not just the HTTP
                    // outcome.
                    val isOK = Shared.isResponseOK(response?.body()?.status)
                    if (isOK) {
                        // The body is read as a list-shaped Reply.Many here, and the list is
                        // stored before the listener runs.
                        fixtures = (response?.body() as Reply.Many<MatchFixture>)?.items
                        onFixturesCompleted?.onApiCompleted(
                            Status.OK,
                            fixtures,
                            null,
                            null
                        )
                    } else
                        onFixturesCompleted?.onApiCompleted(
                            Status.Error,
                            null,
                            response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors
                        )
                }

                // Transport-level failures are reported as InternalServerError with the
                // throwable's message and no validation errors.
                override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                    onFixturesCompleted?.onApiCompleted(
                        Status.InternalServerError,
                        null,
                        t?.message,
                        null
                    )
                }
            })
    }

    /**
     * Unlike getFixtures, the listener is non-null and receives no data.
     */
    fun getFixturesDetails(gameweekId: Int?, matchId:Int?, onSharedCompleted: OnSharedCompleted) {
        ResponseInterception.getService(
            Shared.service.getFixturesDetailsData(gameweekId, matchId) as Call<ReplyParent>,
            Reply.Retry(),
            object : Callback<ReplyParent?> {
                override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {
                    val isOK = Shared.isResponseOK(response?.body()?.status)
                    if (isOK) {
                        // The item is stored before onSuccess fires so the listener can read it
                        // immediately.
                        fixtureDetails = (response?.body() as Reply.Single<MatchFixtureDetails>)?.item
                        onSharedCompleted.onSuccess()
                    } else
                        onSharedCompleted.onFailure(response?.body()?.status?.message)
                }

                override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                    onSharedCompleted.onFailure(t?.message)
                }
            })
    }
}
