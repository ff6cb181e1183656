/*
 * Wraps user-account and notification-settings requests to the backend in asynchronous Retrofit
 * calls and reports each outcome through an OnApiCompleted callback. Every request maps its result
 * the same way: a transport failure becomes Status.InternalServerError with the exception's
 * message, a reply that Shared.isResponseOK accepts becomes Status.OK, and any other reply becomes
 * Status.Error carrying the body's message and validation errors. switchNotification builds on the
 * lower-level calls and, when turning notifications on, chains the locale request after the token
 * request. Callbacks are nullable, and a null one simply drops the result.
 */
package com.talredex.fer2etak.UserPanel.Controllers

import com.talredex.APIs.Fer2etak_API
import com.talredex.Data.Enums.NotificationStatus
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.ChangePasswordClass
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.UserDeviceToken
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own; the user id, token, locale and service all come from Shared.
 */
object UserController {

    /// Sends the device token for the user's notifications; an empty token switches them off
    fun toggleNotificationsService(user_id: Int?, token: String?, afterLoading: OnApiCompleted?) {
        // Builds a fresh Fer2etak_API for this request, while the other requests go through
        // Shared.service.
        Fer2etak_API().fer2etakService
            .toggleNotifications(user_id, UserDeviceToken(token, 1)).enqueue(object : Callback<Reply.ReplyStatus> {
                override fun onFailure(call: Call<Reply.ReplyStatus>?, t: Throwable?) {
                    afterLoading?.onApiCompleted(
                        status = Status.InternalServerError,
                        item = null,
                        message = t?.message,
                        validations = null
                    )
                }
                override fun onResponse(
                    call: Call<Reply.ReplyStatus>?,
                    response: Response<Reply.ReplyStatus>?
                ) {
                    if (Shared.isResponseOK(response?.body())) {
                        afterLoading?.onApiCompleted(
                            status = Status.OK,
                            item = null,
                            message = null,
                            validations = null
                        )
                    } else {
                        // A reply without a body, for example one with an error HTTP status,
                        // reaches this branch if isResponseOK rejects it, and then both message
                        // and validations are null.
                        afterLoading?.onApiCompleted(
                            status = Status.Error,
                            item = null,
                            message = response?.body()?.message,
                            validations = response?.body()?.validationErrors
                        )
                    }
                }
            })
    }

    /// Sends whether the current locale is Arabic as the notifications locale
    fun setNotificationsLocale(user_id: Int?, afterLoading: OnApiCompleted?){
        Shared.service.
            setNotificationsLocale(user_id, Shared.defaultLocale == "ar").enqueue(object : Callback<Reply.ReplyStatus> {
                override fun onFailure(call: Call<Reply.ReplyStatus>?, t: Throwable?) {
                    afterLoading?.onApiCompleted(
                        status = Status.InternalServerError,
                        item = null,
                        message = t?.message,
                        validations = null
                    )
                }
                override fun onResponse(
                    call: Call<Reply.ReplyStatus>?,
                    response: Response<Reply.ReplyStatus>?
                ) {
                    if (Shared.isResponseOK(response?.body())) {
                        afterLoading?.onApiCompleted(
                            status = Status.OK,
                            item = null,
                            message = null,
                            validations = null
                        )
                    } else {
                        afterLoading?.onApiCompleted(
                            status = Status.Error,
                            item = null,
                            message = response?.body()?.message,
                            validations = response?.body()?.validationErrors
                        )
                    }
                }
            })
    }

    // Change Password
    fun changeUserPassword(current: String?, new: String?, confirm: String?, afterLoading: OnApiCompleted?){
        // The three values are sent as given, with no local check that new equals confirm.
        val cpc = ChangePasswordClass(currentPassword = current, newPassword = new, newPasswordConfirm = confirm)
        Shared.service.changePassword(cpc).enqueue(object: Callback<Reply.ReplyStatus> {
            override fun onFailure(call: Call<Reply.ReplyStatus>?, t: Throwable?) {
                afterLoading?.onApiCompleted(
                    status = Status.InternalServerError,
                    item = null,
                    message = t?.message,
                    validations = null
                )
            }
            override fun onResponse(call: Call<Reply.ReplyStatus>?, response: Response<Reply.ReplyStatus>?) {
                if (Shared.isResponseOK(response?.body())) {
                    afterLoading?.onApiCompleted(
                        status = Status.OK,
                        item = null,
                        message = null,
                        validations = null
                    )
                } else {
                    afterLoading?.onApiCompleted(
                        status = Status.Error,
                        item = null,
                        message = response?.body()?.message,
                        validations = response?.body()?.validationErrors
                    )
                }
            }
        })
    }

    fun switchNotification(status:NotificationStatus,afterDone: OnApiCompleted?){
        // afterDone is called for ON and OFF. For any other status, it is never called.
        when(status) {
                // ON sends the stored Shared.userToken again and runs the locale request only
                // after the token request has finished.
                NotificationStatus.ON   ->{ toggleNotificationsService(Shared.user?.id, Shared.userToken,
                                            object: OnApiCompleted{
                                                override fun onApiCompleted(
                                                    status: Status,
                                                    item: Any?,
                                                    message: String?,
                                                    validations: HashMap<String, ArrayList<String>>?
                                                ) {
                                                    // Runs whatever status the token request reported,
                                                    // including a failure. Its result is discarded
                                                    // through the null callback, so afterDone reports
                                                    // only the token outcome, and it may fire before the
                                                    // locale request completes.
                                                    setNotificationsLocale(Shared.user?.id, null)
                                                    afterDone?.onApiCompleted(status, item, message, validations)
                                                }
                                            })
                                        }
                // OFF forwards afterDone directly and sends no locale request.
                NotificationStatus.OFF  ->{ toggleNotificationsService(Shared.user?.id, "", afterDone)
                                        }
                else                    ->{}
        }
    }


}
