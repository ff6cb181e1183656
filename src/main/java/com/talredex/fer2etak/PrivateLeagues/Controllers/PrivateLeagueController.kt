/*
 * Wraps the private-league endpoints of Shared.service in a singleton that caches their results in
 * mutable fields for screens to read afterwards. Each method builds a Retrofit Call and passes it
 * to ResponseInterception.getService with a Reply.Retry and an anonymous Callback. When the
 * reply's status passes Shared.isResponseOK, the callback unpacks a Reply.Single or Reply.Many
 * body into one of the fields and then notifies the listener. Server rejections are reported as
 * Status.Error with the status message and validation errors. Transport failures are reported as
 * Status.InternalServerError with the throwable's message. Fields are written only inside
 * callbacks, so callers must wait for the listener before reading them, and destroy clears most of
 * them between sessions.
 */
package com.talredex.fer2etak.PrivateLeagues.Controllers

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.CreatePrivateLeague
import com.talredex.Data.Payloads.EditPrivateLeagueName
import com.talredex.Data.Payloads.Gameweek
import com.talredex.Data.Payloads.GameweekFixtureHistory
import com.talredex.Data.Payloads.HeadToHeadLeagueFixture
import com.talredex.Data.Payloads.HeadToHeadLeagueStanding
import com.talredex.Data.Payloads.InviteUsers
import com.talredex.Data.Payloads.JoinPrivateLeague
import com.talredex.Data.Payloads.PrivateLeague
import com.talredex.Data.Payloads.PrivateLeagueTeam
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.TeamPrivateLeaguesStatistics
import com.talredex.Data.Payloads.TeamRankingWithName
import com.talredex.Data.Payloads.TopTeam
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnSharedCompleted

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * As a Kotlin object, all of this state is one process-wide instance shared by every caller, so
 * two screens loading different leagues overwrite each other's cached results.
 */
object PrivateLeagueController {

    /**
     * Set only by a successful createPrivateLeague; it is null before that and again after
     * destroy.
     */
    var createdPrivateLeague: PrivateLeague? = null
    /**
     * Set only by a successful joinPrivateLeague; destroy puts it back to null.
     */
    var joinedPrivateLeague: PrivateLeague? = null
    /**
     * Set by a successful getPrivateLeagueInfo, which also hands the same object to its listener;
     * destroy nulls it.
     */
    var privateLeagueInfo: PrivateLeague? = null


    /**
     * Both getPrivateLeagues and getPrivateLeaguesUpcoming append to this list rather than replace
     * it, so it keeps growing until destroy assigns a new empty list.
     */
    var currentPrivateLeagues: ArrayList<TeamPrivateLeaguesStatistics> = ArrayList()
    /**
     * -1 stands for no league selected; destroy restores -1.
     */
    var selectedPrivateLeagueId = -1
    /**
     * Grows one page at a time through getPrivateLeagueRankingTeams, which appends to it; destroy
     * swaps in an empty list.
     */
    var privateLeagueTeams = ArrayList<TopTeam>()
    /**
     * getPrivateLeagueFutureTeams replaces this whole list on success; destroy leaves this list
     * and the head-to-head lists below as they are.
     */
    var privateLeagueFutureTeams = ArrayList<PrivateLeagueTeam>()
    /**
     * getHTHLeagueTeamsStandings replaces this whole list on each successful call.
     */
    var hthLeagueTeams = ArrayList<HeadToHeadLeagueStanding>()
    /**
     * getHTHLeagueTeamsFixtures replaces this whole list on each successful call.
     */
    var hthLeagueTeamsFixtures = ArrayList<HeadToHeadLeagueFixture>()
    var gameweeksHistory = ArrayList<Gameweek>()

    // region Private Leagues Branch Methods

    fun joinPrivateLeague(league: JoinPrivateLeague?, onApiCompleted: OnApiCompleted?) {
        // The !! throws NullPointerException before any request is sent when league is null. The
        // cast to Call<ReplyParent> is unchecked, so a different return type from the service
        // would only fail later.
        val service = Shared.service.joinPrivateLeague(league!!) as Call<ReplyParent>

        // Every method follows this step: the Call, a new Reply.Retry and a callback go to
        // ResponseInterception.getService, and the callback is the only place results are stored
        // or reported.
        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                // Retrofit returns a null body for a non-2xx HTTP response, so status is null
                // here. What Shared.isResponseOK returns for null then decides the branch.
                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    // The body is cast to the single-item shape only after the status check. The
                    // league is kept in joinedPrivateLeague and the listener receives no payload,
                    // so callers read the field.
                    val single = response?.body() as Reply.Single<PrivateLeague>
                    val getObject = single.item
                    joinedPrivateLeague = getObject
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    // Server-side rejection: the message and validationErrors both come from the
                    // body's status, and either or both may be null.
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            // Retrofit routes network errors, timeouts and response conversion failures here
            // instead of to onResponse.
            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Same flow as joinPrivateLeague, but the result lands in createdPrivateLeague. A null league
     * throws at the !! before anything is sent.
     */
    fun createPrivateLeague(league: CreatePrivateLeague?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.createPrivateLeague(league!!) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    val single = response?.body() as Reply.Single<PrivateLeague>
                    val getObject = single.item
                    createdPrivateLeague = getObject
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * This is the only method here that passes the fetched object to the listener as the second
     * argument, in addition to caching it.
     */
    fun getPrivateLeagueInfo(privateLeagueId: Int?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.getPrivateLeagueInfoData(privateLeagueId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    val single = response?.body() as Reply.Single<PrivateLeague>
                    val getObject = single.item
                    privateLeagueInfo = getObject
                    // privateLeagueInfo was assigned on the line above, so the listener and the
                    // field hold the same reference.
                    onApiCompleted?.onApiCompleted(Status.OK, privateLeagueInfo, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Loads a league's upcoming teams into privateLeagueFutureTeams and signals only OK or the
     * error.
     */
    fun getPrivateLeagueFutureTeams(privateLeagueId: Int?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.getPrivateLeagueTeamsUpcoming(privateLeagueId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    val many = response?.body() as Reply.Many<PrivateLeagueTeam>
                    // If an OK reply carries no items, the list becomes empty rather than keeping
                    // the previously loaded teams.
                    val list = many?.items ?: ArrayList()
                    privateLeagueFutureTeams = list
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * All three ids are forwarded as given. Nulls are not checked here and reach the service call
     * unchanged.
     */
    fun getHTHLeagueTeamsStandings(privateLeagueId: Int?, leagueId: Int?, gameweekId: Int?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.getHTHLeagueTeamsStandings(privateLeagueId, leagueId, gameweekId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    val many = response?.body() as Reply.Many<HeadToHeadLeagueStanding>
                    // The list is replaced, not appended. A call for another gameweek therefore
                    // discards the standings of the previous one.
                    hthLeagueTeams = many?.items ?: ArrayList()
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Loads head-to-head fixtures for one league and gameweek into hthLeagueTeamsFixtures.
     */
    fun getHTHLeagueTeamsFixtures(privateLeagueId: Int?, gameweekId: Int?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.getHTHLeagueTeamsFixtures(privateLeagueId, gameweekId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    val many = response?.body() as Reply.Many<HeadToHeadLeagueFixture>
                    // As with standings, an OK reply without items leaves an empty list instead of
                    // the old fixtures.
                    hthLeagueTeamsFixtures = many?.items ?: ArrayList()
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Requests the gameweek history of a league and reports only the outcome to the listener.
     */
    fun getGameweeksHistory(privateLeagueId: Int?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.getGameweeksHistory(privateLeagueId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    val many = response?.body() as Reply.Many<GameweekFixtureHistory>
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    fun getPrivateLeagueRankingTeams(page: Int, pageSize: Int, leagueId: Int?, gameweekId: Int?, privateLeagueId: Int?, onApiCompleted: OnApiCompleted?) {
        // The three nulls fill the getTeamsRankingData parameters that sit between gameweekId and
        // privateLeagueId, leaving those filters unset. page and pageSize go last.
        val service = Shared.service.getTeamsRankingData(leagueId, gameweekId, null, null, null, privateLeagueId, page, pageSize) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    val single = response?.body() as Reply.Single<TeamRankingWithName>
                    val getTeamRanking = single?.item
                    val topTeams = getTeamRanking?.items ?: ArrayList()
                    // Each page is appended to privateLeagueTeams. With pageSize 20, loading pages
                    // 1 and 2 leaves 40 entries. Reset the list, for example through destroy,
                    // before loading from the first page again, or the rows repeat.
                    privateLeagueTeams?.addAll(topTeams)
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }

            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Reports through OnSharedCompleted, whose failure callback takes only a message, so
     * validation errors from the server are not passed on.
     */
    fun getPrivateLeagues(teamId: Int?, gameweekId: Int?, onSharedCompleted: OnSharedCompleted) {
        val service = Shared.service.getPrivateLeagueData(teamId, gameweekId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    // The nullable cast lets a null body through, and then nothing is added. If
                    // this call returns 3 leagues and getPrivateLeaguesUpcoming then returns 2,
                    // currentPrivateLeagues holds 5.
                    val many = response?.body() as Reply.Many<TeamPrivateLeaguesStatistics>?
                    currentPrivateLeagues?.addAll(many?.items ?: ArrayList())
                    onSharedCompleted.onSuccess()
                } else {
                    // A rejection yields the server's status message, which is null when the body
                    // itself is null.
                    onSharedCompleted.onFailure(response?.body()?.status?.message)
                }

            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                // Transport failures and rejected responses reach the same onFailure; only the
                // message differs.
                onSharedCompleted.onFailure(t?.message)
            }
        })

    }

    /**
     * Same as getPrivateLeagues but against the upcoming endpoint, appending into the same list.
     * Calling either method twice without a reset duplicates its rows.
     */
    fun getPrivateLeaguesUpcoming(teamId: Int?, gameweekId: Int?, onSharedCompleted: OnSharedCompleted) {

        val service = Shared.service.getPrivateLeagueUpcomingData(teamId, gameweekId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    val many = response?.body() as Reply.Many<TeamPrivateLeaguesStatistics>?
                    currentPrivateLeagues?.addAll(many?.items ?: ArrayList())
                    onSharedCompleted.onSuccess()
                } else {
                    onSharedCompleted.onFailure(response?.body()?.status?.message)
                }

            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onSharedCompleted.onFailure(t?.message)
            }
        })

    }

    /**
     * The delete, leave, remove-team, rename, change-admin and invite methods below share one
     * shape. None of them touches the cached fields; each only relays OK or the error to the
     * listener.
     */
    fun deletePrivateLeague(privateLeagueId: Int?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.deletePrivateLeague(privateLeagueId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    // Cached lists such as currentPrivateLeagues still contain the deleted league
                    // until they are reloaded or destroy runs.
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Identifies which team leaves by teamId together with the league id.
     */
    fun leavePrivateLeague(privateLeagueId: Int?, teamId: Int?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.leavePrivateLeague(privateLeagueId, teamId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    /**
     * Removes the given team from the league. The result is not reflected in privateLeagueTeams or
     * privateLeagueFutureTeams.
     */
    fun deletePrivateLeagueTeam(privateLeagueId: Int?, teamId: Int?, onApiCompleted: OnApiCompleted?) {
        val service = Shared.service.deletePrivateLeagueTeam(privateLeagueId, teamId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    fun editPrivateLeagueName(privateLeagueId: Int?, name: String?, onApiCompleted: OnApiCompleted?) {
        // The league id is sent twice: as the call's first argument and again inside the
        // EditPrivateLeagueName body next to the new name.
        val service = Shared.service.editPrivateLeagueName(privateLeagueId, EditPrivateLeagueName(privateLeagueId, name)) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    fun changePrivateLeagueAdmin(privateLeagueId: Int?, userId: Int?, onApiCompleted: OnApiCompleted?) {
        // The league id and userId are passed straight to the service, and no local admin state is
        // updated.
        val service = Shared.service.changePrivateLeagueAdmin(privateLeagueId, userId) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }

    fun inviteUsersToPrivateLeague(privateLeagueId: Int?, emails: ArrayList<String>?, onApiCompleted: OnApiCompleted?) {
        // The email list is wrapped in InviteUsers exactly as given, including when it is null or
        // empty.
        val service = Shared.service.invitePrivateLeagueUser(privateLeagueId, InviteUsers(emails)) as Call<ReplyParent>

        ResponseInterception.getService(service, Reply.Retry(), object : Callback<ReplyParent?> {
            override fun onResponse(call: Call<ReplyParent?>?, response: Response<ReplyParent?>?) {

                val status = response?.body()?.status
                val isOK = Shared.isResponseOK(status)

                if (isOK) {
                    onApiCompleted?.onApiCompleted(Status.OK, null, null, null)
                } else {
                    onApiCompleted?.onApiCompleted(Status.Error, null, response?.body()?.status?.message,
                            response?.body()?.status?.validationErrors)
                }
            }

            override fun onFailure(call: Call<ReplyParent?>?, t: Throwable?) {
                onApiCompleted?.onApiCompleted(Status.InternalServerError, null, t?.message, null)
            }
        })
    }


    /**
     * Resets session caches: the created, joined and info leagues become null, the league and
     * ranking lists get new empty lists, and the selection returns to -1. Reassigning instead of
     * clearing means any list a caller already holds keeps its old contents. A request still in
     * flight can refill a field after this runs.
     */
    fun destroy() {
        currentPrivateLeagues = ArrayList()
        privateLeagueInfo = null
        privateLeagueTeams = ArrayList()
        createdPrivateLeague = null
        joinedPrivateLeague = null
        selectedPrivateLeagueId = -1
    }

    // endregion
}
