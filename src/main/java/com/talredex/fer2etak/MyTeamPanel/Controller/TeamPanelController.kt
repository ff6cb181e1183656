/*
 * Holds the team-panel data that several screens share, and loads or updates it from the backend.
 * Each network method builds a Retrofit call on Shared.service and hands it to getService with a
 * Reply.Retry. In the callback it checks the body status with isResponseOK, casts the body to a
 * Reply.Single or Reply.Many and stores the item through one of the setters. Only then does it
 * notify the listener, so listeners that receive no item read the fresh value from the shared
 * fields. destroy clears most of this state between teams.
 */
package com.talredex.fer2etak.MyTeamPanel.Controller

import com.talredex.APIs.ResponseInterception.getService
import com.talredex.Data.Enums.PowerUpStatus
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.EditTeam
import com.talredex.Data.Payloads.Gameweek
import com.talredex.Data.Payloads.League
import com.talredex.Data.Payloads.PlayerStatisticInfo
import com.talredex.Data.Payloads.PowerUp
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.TeamPowerUp
import com.talredex.Data.Payloads.UserTeam
import com.talredex.Data.Shared
import com.talredex.Data.Shared.isResponseOK
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnPowerUpActivated
import com.talredex.Listeners.OnPowerUpsCompleted
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Listeners.OnUserTeamCompleted

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * As a Kotlin object there is exactly one instance per process, so every caller reads and
 * overwrites the same fields until destroy or a later response replaces them.
 */
object TeamPanelController{

    /**
     * This section holds data that is shared between fragments.
     * */
    @JvmField var currentTeamId: Int? = null
    /**
     * The network methods below take ids as arguments rather than reading this field or
     * currentTeamId; destroy resets both to null.
     */
    @JvmField var currentLeagueId: Int? = null
    /**
     * Written by both editTeam and getUserTeam(teamId, gameweekId, ...), so it holds whichever of
     * those responses was handled last.
     */
    @JvmField var userTeam: UserTeam? = null
    /**
     * Filled by getLeagueById and cleared by destroy.
     */
    @JvmField var selectedLeague: League? = null
    /**
     * Reachable only through its get/set pair, and destroy does not reset it.
     */
    private var topOffsetForFragment: Int = 0
    /**
     * Replaced whole by the TeamPowerUp returned from getTeamPowerUps, activateTeamPowerUps and
     * deActivateTeamPowerUps.
     */
    @JvmField var userPowerUps: TeamPowerUp? = null
    @JvmField var playerStatisticsInfo: PlayerStatisticInfo? = null
    /**
     * destroy resets it to 0.0, and none of the network methods here write it, so callers set it
     * through setMyBankAmount.
     */
    @JvmField var myBankAmount = 0.0
    private var mTotalPoints = 0.0
    /**
     * destroy does not clear this list, so a loaded gameweek list stays cached across teams until
     * getGameweeks replaces it.
     */
    @JvmField var gameweeks : List<Gameweek>? = null
    /**
     * Filled by getGameweekForMyTeamPanel and cleared by destroy.
     */
    @JvmField var myTeamGameweek : Gameweek? = null


    /**
     * Each get/set pair below reads or writes its field directly with no checks. The network
     * callbacks store their results through these setters.
     */
    public fun getUserTeam(): UserTeam? = userTeam

    public fun setUserTeam(value: UserTeam?) {
        userTeam = value
    }

    public fun getSelectedLeague(): League? = selectedLeague

    public fun setSelectedLeague(value: League?) {
        selectedLeague = value
    }

    public fun getTopOffsetForFragment(): Int = topOffsetForFragment

    public fun setTopOffsetForFragment(value: Int) {
        topOffsetForFragment = value
    }

    public fun getUserPowerUps(): TeamPowerUp? = userPowerUps

    public fun setUserPowerUps(value: TeamPowerUp?) {
        userPowerUps = value
    }

    public fun getPlayerStatisticsInfo(): PlayerStatisticInfo? = playerStatisticsInfo

    public fun setPlayerStatisticsInfo(value: PlayerStatisticInfo?) {
        playerStatisticsInfo = value
    }

    public fun getMyBankAmount(): Double = myBankAmount

    public fun setMyBankAmount(value: Double) {
        myBankAmount = value
    }

    public fun getMTotalPoints(): Double = mTotalPoints

    public fun setMTotalPoints(value: Double) {
        mTotalPoints = value
    }

    public fun getGameweeks(): List<Gameweek>? = gameweeks

    public fun setGameweeks(value: List<Gameweek>?) {
        gameweeks = value
    }

    public fun getMyTeamGameweek(): Gameweek? = myTeamGameweek

    public fun setMyTeamGameweek(value: Gameweek?) {
        myTeamGameweek = value
    }

    public fun getCurrentTeamId(): Int? = currentTeamId

    public fun setCurrentTeamId(value: Int?) {
        currentTeamId = value
    }

    public fun getCurrentLeagueId(): Int? = currentLeagueId

    public fun setCurrentLeagueId(value: Int?) {
        currentLeagueId = value
    }

    /**
     * This section responsible to deal with APIs for this scope
     * */


    public fun getGameweeks(seasonId: Int?, onGameweeksCompleted: OnApiCompleted?) {
        // The cast to Call<ReplyParent> is unchecked. ReplyParent is the common response type, and
        // the concrete Reply variant is picked by the cast in onResponse.
        val gameweekResponse = Shared.service.getGameweeksData(seasonId) as Call<ReplyParent>
        getService(gameweekResponse, Reply.Retry(), object: Callback<ReplyParent> {
                override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                    // A transport-level failure is reported as InternalServerError with the
                    // throwable's message and no item.
                    onGameweeksCompleted?.onApiCompleted(Status.InternalServerError, item = null, message = t?.message, validations = null)
                }

                override fun onResponse(call: Call<ReplyParent>?, response: retrofit2.Response<ReplyParent>?) {
                    // A missing response or body yields a null status, which is passed to
                    // isResponseOK as is.
                    if (isResponseOK(response?.body()?.status)) {
                        try {
                            // The cast checks only the Reply.Many class, not the element type. If
                            // it throws, the empty catch ends the callback and the listener is
                            // never called.
                            val res = response?.body() as Reply.Many<Gameweek>

                            setGameweeks(res.items)
                            // Passes the list just stored, so the listener can use either the item
                            // argument or the gameweeks field.
                            onGameweeksCompleted?.onApiCompleted(Status.OK, getGameweeks(), message = null, validations = null)
                        } catch (e: Exception) {
                        }
                    } else {
                        // A body whose status is not OK is reported as Error, with the server's
                        // message and validation errors taken from that status.
                        onGameweeksCompleted?.onApiCompleted(Status.Error, item = null, message = response?.body()?.status?.message, validations = response?.body()?.status?.validationErrors)
                    }
                }
            })
    }

    public fun getGameweekForMyTeamPanel(seasonId: Int?, onGameweeksCompleted: OnApiCompleted?) {
        // Unlike getGameweeks, this request expects a single gameweek in a Reply.Single.
        val gameweekResponse = Shared.service.getGameweeksForMyTeam(seasonId) as Call<ReplyParent>
        getService(gameweekResponse, Reply.Retry(), object: Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onGameweeksCompleted?.onApiCompleted(Status.InternalServerError, item = null, message = t?.message, validations = null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: retrofit2.Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    try {
                        val res = response?.body() as Reply.Single<Gameweek?>

                        // The item may be null, and a null overwrites any earlier myTeamGameweek.
                        setMyTeamGameweek(res.item)
                        onGameweeksCompleted?.onApiCompleted(Status.OK, getMyTeamGameweek(), message = null, validations = null)
                    } catch (e: Exception) {
                    }
                } else {
                    onGameweeksCompleted?.onApiCompleted(Status.Error, item = null, message = response?.body()?.status?.message, validations = response?.body()?.status?.validationErrors)
                }
            }
        })
    }

    fun getLeagueById(leagueId: Int?, afterLoading: OnApiCompleted?){
        val leagueResponse = Shared.service.getLeagueById(leagueId) as Call<ReplyParent>
        getService(leagueResponse, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterLoading?.onApiCompleted(Status.InternalServerError, item = null, message = t?.message, validations = null)
            }

            override fun onResponse(call: Call<ReplyParent>?, response: retrofit2.Response<ReplyParent>?) {
                if(isResponseOK(response?.body()?.status)) {
                    try {
                        val res = response?.body() as Reply.Single<League>
                        setSelectedLeague(res.item)
                        // No item is passed, so the listener reads the league from selectedLeague.
                        afterLoading?.onApiCompleted(Status.OK, item = null, message = null, validations = null)
                    } catch (e: Exception) { }
                }else {
                    afterLoading?.onApiCompleted(Status.Error, item = null, message = response?.body()?.status?.message, validations = response?.body()?.status?.validationErrors)
                }
            }
        })
    }

    /**
     * The listener is non-null here. There is no try around the cast, so an unexpected body type
     * throws out of onResponse instead of being swallowed.
     */
    fun editTeam(teamId : Int, team: EditTeam, afterCreateTeam: OnApiCompleted) {
        val networkService = Shared.service.editTeam(teamId, team) as Call<ReplyParent>
        getService(networkService, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterCreateTeam.onApiCompleted(Status.InternalServerError,item = null,message = t?.message,validations = null)
            }
            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    val res = response?.body() as Reply.Single<UserTeam>
                    // The team returned by the edit request replaces userTeam. The listener again
                    // gets item = null.
                    setUserTeam(res.item)
                    afterCreateTeam.onApiCompleted(Status.OK,item = null,message = null,validations = null)
                } else {
                    afterCreateTeam.onApiCompleted(Status.Error,item = null,message = response?.body()?.status?.message,validations = response?.body()?.status?.validationErrors)
                }
            }
        })
    }

    /**
     * The listener receives only a Status and reads userPowerUps afterwards. A non-OK status and a
     * transport failure both map to Status.Error here, not InternalServerError.
     */
    public fun getTeamPowerUps(teamId: Int?, gameweekId: Int?, afterPowerUps: OnPowerUpsCompleted) {
        var networkService = Shared.service.getPowerUps(teamId, gameweekId) as Call<ReplyParent>

        getService(networkService, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: retrofit2.Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    var result = response?.body() as Reply.Single<TeamPowerUp?>
                    setUserPowerUps(result.item)

                    afterPowerUps.onPowerUpsCompleted(Status.OK)
                } else {
                    afterPowerUps.onPowerUpsCompleted(Status.Error)
                }
            }

            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterPowerUps.onPowerUpsCompleted(Status.Error)
            }
        })
    }

    /**
     * The request is issued only when both ids are non-null. Otherwise the method returns without
     * calling afterLoading at all.
     */
    public fun getUserTeam( teamId : Int?,  gameweekId : Int?,afterLoading: OnUserTeamCompleted) {
        if(teamId != null && gameweekId != null) {
            var networkService = Shared.service.getUserTeam(teamId, gameweekId) as Call<ReplyParent>
            getService(networkService, Reply.Retry(), object : Callback<ReplyParent> {
                override fun onResponse(call: Call<ReplyParent>?, response: retrofit2.Response<ReplyParent>?) {
                    if(isResponseOK(response?.body()?.status)) {
                        var result = response?.body() as Reply.Single<UserTeam?>
                        setUserTeam(result.item)

                        afterLoading.onUserTeamComplete(Status.OK)
                    }else {
                        afterLoading.onUserTeamComplete(Status.Error)
                    }
                }

                override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                    // Unlike getTeamPowerUps, a transport failure here is reported as
                    // InternalServerError.
                    afterLoading.onUserTeamComplete(Status.InternalServerError)
                }
            })
        }
    }

    fun activateTeamPowerUps(teamId: Int?, powerUp: PowerUp?, afterPowerUps: OnPowerUpActivated) {
        // Activation sends powerUp.teamPowerUpId, while deactivation sends teamPowerUpUsageId. A
        // null powerUp sends null for either.
        var networkService = Shared.service.activatePowerUps(teamId, powerUp?.teamPowerUpId) as Call<ReplyParent>

        getService(networkService, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: retrofit2.Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    var result = response?.body() as Reply.Single<TeamPowerUp?>
                    setUserPowerUps(result.item)

                    // The message is "" on success and on transport failure; only a non-OK status
                    // forwards the server message. PowerUpStatus.ACTIVATE tells a listener shared
                    // with deactivation which action finished.
                    afterPowerUps.onPowerUpActivated(Status.OK, powerUp?.powerUpId, "", PowerUpStatus.ACTIVATE)
                } else {
                    afterPowerUps.onPowerUpActivated(Status.Error, powerUp?.powerUpId, response?.body()?.status?.message, PowerUpStatus.ACTIVATE)
                }
            }

            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterPowerUps.onPowerUpActivated(Status.Error, powerUp?.powerUpId, "",PowerUpStatus.ACTIVATE)
            }
        })
    }

    fun deActivateTeamPowerUps(teamId: Int?, powerUp: PowerUp?, afterPowerUps: OnPowerUpActivated) {
        // Mirrors activateTeamPowerUps, but reports PowerUpStatus.DE_ACTIVATE. It also replaces
        // userPowerUps with the TeamPowerUp from the response.
        var networkService = Shared.service.deactivatePowerUps(teamId, powerUp?.teamPowerUpUsageId) as Call<ReplyParent>

        getService(networkService, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: retrofit2.Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    var result = response?.body() as Reply.Single<TeamPowerUp?>
                    setUserPowerUps(result.item)

                    afterPowerUps.onPowerUpActivated(Status.OK, powerUp?.powerUpId, "", PowerUpStatus.DE_ACTIVATE)
                } else {
                    afterPowerUps.onPowerUpActivated(Status.Error, powerUp?.powerUpId, response?.body()?.status?.message, PowerUpStatus.DE_ACTIVATE)
                }
            }

            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                afterPowerUps.onPowerUpActivated(Status.Error, powerUp?.powerUpId, "", PowerUpStatus.DE_ACTIVATE)
            }
        })
    }

    /**
     * On success the listener gets no data and reads playerStatisticsInfo. A non-OK status gives
     * the fixed text "Status is not ok", and a transport failure gives the throwable's message,
     * which may be null.
     */
    fun getPlayerStatisticsInfo(leagueId: Int?, playerId: Int?, gameweekId: Int?, onSharedCompleted: OnSharedCompleted) {
        val networkService = Shared.service.getPlayerStatisticsInfo(leagueId, playerId, gameweekId) as Call<ReplyParent>
        getService(networkService, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (isResponseOK(response?.body()?.status)) {
                    val result = response?.body() as Reply.Single<PlayerStatisticInfo?>

                    setPlayerStatisticsInfo(result.item)
                    onSharedCompleted.onSuccess()
                } else {
                    onSharedCompleted.onFailure("Status is not ok")
                }
            }
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                onSharedCompleted.onFailure(t?.message)
            }
        })
    }
    /**
     * Resets the per-team fields but leaves gameweeks and topOffsetForFragment as they are. A
     * request still in flight when this runs will write its field again once its callback arrives.
     */
    fun destroy(){
        setCurrentLeagueId(null)
        setCurrentTeamId(null)
        setUserTeam(null)
        setSelectedLeague(null)
        setUserPowerUps(null)
        setPlayerStatisticsInfo(null)
        setMyBankAmount(0.0)
        setMTotalPoints(0.0)
        setMyTeamGameweek(null)
    }
}
