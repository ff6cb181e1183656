/*
 * Runs the account and lookup requests against the remote service: login, registration, profile
 * edit, password reset, loading a user's team, and loading countries and cities. Each request
 * reports its result to a listener as a Status, and the data it fetches goes into shared global
 * state in Shared and TeamPanelController, not to the listener. Most requests go through
 * ResponseInterception.getService with a Reply.Retry and cast the ReplyParent body to Reply.Single
 * or Reply.Many. After a successful login the order matters: saved credentials are cleared and
 * rewritten, a default team is picked from the new team list, notifications are switched on, the
 * listener is told, and crash-report user data is set last.
 */
package com.talredex.fer2etak.Login.Controller

import com.crashlytics.android.Crashlytics
import com.talredex.APIs.ResponseInterception
import com.talredex.Data.APIResponses.LoginResponse
import com.talredex.Data.Enums.NotificationStatus
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.City
import com.talredex.Data.Payloads.Country
import com.talredex.Data.Payloads.EditUser
import com.talredex.Data.Payloads.ForgotPasswordClass
import com.talredex.Data.Payloads.LoginClass
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.User
import com.talredex.Data.Payloads.UserTeam
import com.talredex.Data.Shared
import com.talredex.Listeners.OnCompleteCities
import com.talredex.Listeners.OnCompleteCountries
import com.talredex.Listeners.OnLoginCompleted
import com.talredex.Listeners.OnRegisterCompleted
import com.talredex.Listeners.OnSendingForgotPassword
import com.talredex.Listeners.OnUserTeamCompleted
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.UserPanel.Controllers.UserController
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object IdentityController {
    var facebookPermission: List<String> = listOf("publish_actions")
    var facebookPermission2: List<String> = listOf("public_profile")

    /**
     * Signs in with email and password; on success it fills Shared.user, Shared.userTeams and
     * Shared.userSessionId before any of the later steps read them.
     */
    fun login(email: String, password: String, afterLogin: OnLoginCompleted) {
        val lc = LoginClass(email, password)
        val call = Shared.service.login(lc)
        ResponseInterception.getService(call,Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                // The body is treated as a Reply.Single holding a LoginResponse; a null response
                // or body gives a null item and falls through to the error branch.
                val single = response?.body() as Reply.Single<LoginResponse>?
                val item = single?.item
                // An OK status alone is not enough: the reply must also carry an item with a
                // non-null user, otherwise the listener gets Status.Error.
                if (Shared.isResponseOK(response?.body()?.status) && (item != null && item?.user != null)) {


                    Shared.user = item.user
                    Shared.userTeams = item.teams
                    Shared.userSessionId = response?.body()?.status?.sessionId
                    // Clearing first also drops any saved Facebook id and access token, so after
                    // an email login only EMAIL and PASSWORD remain stored.
                    IdentityController.removeUserDataPreferences()
                    IdentityController.addUserDataPreferences(email, password)
                    // This has to follow the assignment of Shared.userTeams, because the default
                    // team is chosen from that list.
                    IdentityController.handleDefaultSelectedTeamData()
                    UserController.switchNotification(NotificationStatus.ON, null)
                    afterLogin.onLoginCompleted(Status.OK, item, "OK")

                    //Crash Reporting
                    IdentityController.logUserData()
                } else{
                    // The server's status message is passed on when present; otherwise the
                    // listener gets null as the message.
                    var messageError :String? = null
                    if(response?.body()?.status?.message != null){
                        messageError = response?.body()?.status?.message
                    }
                    afterLogin.onLoginCompleted(Status.Error, null, messageError)
                }
            }

            // A transport failure is reported as InternalServerError with "ERROR", which keeps it
            // apart from a server rejection (Status.Error).
            override fun onFailure(call: Call<ReplyParent>, t: Throwable) {
                afterLogin.onLoginCompleted(Status.InternalServerError, null, "ERROR")
            }
        })
    }
    /**
     * Reads Shared.user and Shared.userTeams, so it only has values to report once login has
     * filled them in.
     */
    internal fun logUserData() {
        Crashlytics.setUserIdentifier(Shared.user?.id?.toString())
        Crashlytics.setUserEmail(Shared.user?.email)
        // The elvis operator binds tighter than the comparison, so a null team list counts as size
        // 0, and 0 > 0 skips setting the name.
        if(Shared.userTeams?.size?: 0 > 0)
            Crashlytics.setUserName(Shared.userTeams?.first()?.name)
    }

    /**
     * Unlike the other requests, this one is enqueued directly without the ResponseInterception
     * retry wrapper.
     */
    fun forgotPassword(email: String, afterSending: OnSendingForgotPassword) {
        val fl = ForgotPasswordClass(email)
        Shared.service.resetPassword(fl).enqueue(object : Callback<Reply.ReplyStatus> {
            override fun onFailure(call: Call<Reply.ReplyStatus>, t: Throwable) {
                afterSending.onSendingForgotPassword(Status.Error)
            }

            override fun onResponse(call: Call<Reply.ReplyStatus>, response: Response<Reply.ReplyStatus>?) {
                // Here isResponseOK gets the whole ReplyStatus body, not a nested status field; a
                // failed call and a non-OK reply both end in Status.Error.
                if (Shared.isResponseOK(response?.body()))
                    afterSending.onSendingForgotPassword(Status.OK)
                else
                    afterSending.onSendingForgotPassword(Status.Error)
            }


        })
    }

    /**
     * On success the loaded team goes into TeamPanelController.userTeam, and the listener gets
     * only the status.
     */
    fun getUserTeam(teamId: Int?, gameweekId: Int?, afterLoading: OnUserTeamCompleted) {
        val userTeam = Shared.service.getUserTeam(teamId, gameweekId)
        ResponseInterception.getService(userTeam,Reply.Retry(), object : Callback<ReplyParent> {

            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    // The cast is non-nullable, so an OK reply is expected to have a Reply.Single
                    // body.
                    val singleOnly = response?.body() as Reply.Single<UserTeam>
                    TeamPanelController.userTeam = singleOnly.item
                    afterLoading.onUserTeamComplete(Status.OK)
                } else {
                    afterLoading.onUserTeamComplete(Status.Error)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable) {
                afterLoading.onUserTeamComplete(Status.Error)
            }
        })
    }

    /**
     * Chooses the current team. If the saved USER_TEAM_ID matches a team, that team is used.
     * Otherwise the first team is saved and used. Example: teams with ids 7 and 12 and a saved 12
     * select 12 and its league; with nothing saved the lookup returns -1, so 7 is written and
     * selected. Nothing changes when there are no preferences or no teams.
     */
    fun handleDefaultSelectedTeamData() {
        if (Shared.preferences != null && Shared.userTeams?.size ?: 0 > 0) {
            val defaultUserTeamId = Shared.preferences?.getInt("USER_TEAM_ID", -1)

            val firstUserTeam = Shared.userTeams?.first()
            if (Shared.userTeams?.any { it.id == defaultUserTeamId } ?: false) {
                val defaultUserTeam = Shared.userTeams?.firstOrNull { it.id == defaultUserTeamId }
                TeamPanelController.currentTeamId = defaultUserTeamId
                TeamPanelController.currentLeagueId = defaultUserTeam?.leagueId
            } else {
                // If the first team has a null id, 0 is stored in its place.
                Shared.preferences?.edit()?.putInt("USER_TEAM_ID", firstUserTeam?.id ?: 0)?.apply()
                TeamPanelController.currentTeamId = firstUserTeam?.id
                TeamPanelController.currentLeagueId = firstUserTeam?.leagueId
            }
        }

    }

    /**
     * Stores the login email and password as plain preference strings, each key written with its
     * own edit and apply.
     */
    fun addUserDataPreferences(email: String, password: String) {
        if (Shared.preferences != null) {
            Shared.preferences?.edit()?.putString("EMAIL", email)?.apply()
            Shared.preferences?.edit()?.putString("PASSWORD", password)?.apply()
        }
    }

    /**
     * Stores the Facebook id and access token under their own keys; login does not call this.
     */
    fun addUserFBDataPreferences(facebookId: String, accessToken: String) {
        if (Shared.preferences != null) {
            Shared.preferences?.edit()?.putString("FACEBOOK_ID", facebookId)?.apply()
            Shared.preferences?.edit()?.putString("ACCESS_TOKEN", accessToken)?.apply()
        }
    }

    /**
     * Removes all four credential keys. USER_TEAM_ID is kept, so the saved team choice outlives
     * this clear.
     */
    fun removeUserDataPreferences() {
        if (Shared.preferences != null) {
            Shared.preferences?.edit()?.remove("EMAIL")?.apply()
            Shared.preferences?.edit()?.remove("PASSWORD")?.apply()
            Shared.preferences?.edit()?.remove("FACEBOOK_ID")?.apply()
            Shared.preferences?.edit()?.remove("ACCESS_TOKEN")?.apply()
        }
    }

    /**
     * A null id is saved as 0. handleDefaultSelectedTeamData then matches it only against a team
     * whose id is 0 and otherwise falls back to the first team.
     */
    fun setDefaultUserTeam(userTeamId: Int?) {
        if (Shared.preferences != null) {
            Shared.preferences?.edit()?.putInt("USER_TEAM_ID", userTeamId ?: 0)?.apply()
        }
    }

    fun register(fullName: String, birthDate: Date, countryId: Int?, cityId: Int?, email: String, password: String, mobileNumber: String, identifierId: String, pushToken: String, afterRegister: OnRegisterCompleted) {
        // The same password fills two argument positions of User, and one other position is passed
        // as null.
        val user = User(fullName, birthDate, countryId, cityId, email, password, password, mobileNumber, null, pushToken, identifierId)

        val call = Shared.service.register(user)
        ResponseInterception.getService(call,Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                // The email and password are passed back to the listener in every outcome; only a
                // non-OK reply adds the server's validationErrors.
                if (Shared.isResponseOK(response?.body()?.status))
                    afterRegister.onRegisterCompleted(Status.OK, email, password, null)
                else
                    afterRegister.onRegisterCompleted(Status.Error, email, password, response?.body()?.status?.validationErrors)
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable) {
                afterRegister.onRegisterCompleted(Status.InternalServerError, email, password, null)
            }
        })
    }

    /**
     * Sends profile changes without a password, and reports back through the registration listener
     * with an empty string where the password would be.
     */
    fun updateProfile(id: Int?, fullName: String, birthDate: Date, countryId: Int?, cityId: Int?, email: String, mobileNumber: String, identifierId: String, afterRegister: OnRegisterCompleted) {
        val user = EditUser(id,fullName, birthDate, countryId, cityId, email, mobileNumber,  identifierId)

        val call = Shared.service.updateProfile(user)
        ResponseInterception.getService(call,Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status))
                    afterRegister.onRegisterCompleted(Status.OK, email, "", null)
                else
                    afterRegister.onRegisterCompleted(Status.Error, email, "", response?.body()?.status?.validationErrors)
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable) {
                afterRegister.onRegisterCompleted(Status.InternalServerError, email, "", null)
            }
        })
    }

    /**
     * The show flag is not used here and is handed back to the listener unchanged.
     */
    fun loadCountries(afterLoading: OnCompleteCountries, show: Boolean) {
        val counties = Shared.service.getCounties()
        ResponseInterception.getService(counties,Reply.Retry(), object : Callback<ReplyParent> {

            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    // A successful reply replaces Shared.allCountries as a whole; on any error the
                    // earlier list stays in place.
                    val many = response?.body() as Reply.Many<Country>
                    Shared.allCountries = many.items
                    afterLoading.onCompleteCountries(Status.OK, show)

                } else {
                    afterLoading.onCompleteCountries(Status.Error, show)
                }
            }

            override fun onFailure(call: Call<ReplyParent>, t: Throwable) {
                afterLoading.onCompleteCountries(Status.Error, show)
            }
        })
    }

    fun loadCities(countryId: Int?, afterLoading: OnCompleteCities, show: Boolean) {
        // With a null countryId no request is made and the listener is never called, so callers
        // must not wait for a callback in that case.
        if (countryId != null) {
            val cities = Shared.service.getCities(countryId)
            ResponseInterception.getService(cities,Reply.Retry(), object : Callback<ReplyParent> {

                override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>?) {
                    if (Shared.isResponseOK(response?.body()?.status)) {
                        val many = response?.body() as Reply.Many<City>
                        // Shared.allCities is overwritten with the cities of this one country,
                        // replacing any list loaded earlier for another country.
                        Shared.allCities = many.items
                        afterLoading.onCompleteCities(Status.OK, show)
                    } else {
                        afterLoading.onCompleteCities(Status.Error, show)
                    }
                }

                override fun onFailure(call: Call<ReplyParent>, t: Throwable) {
                    afterLoading.onCompleteCities(Status.Error, show)
                }
            })
        }
    }
}
