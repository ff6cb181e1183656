/*
 * Retries a Retrofit call while a shared retry counter lasts, and sorts each reply by the status
 * text in its body. getService uses up one unit of the counter and sends a clone of the call. On a
 * "ServiceUnavailable" reply it waits a growing delay off the calling thread and then calls itself
 * again. Other replies and failures go to the caller's callback. The Retry object is changed in
 * place, so every attempt that uses it shares one counter.
 */
package com.talredex.APIs

import android.os.Handler
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.pow

object ResponseInterception {
    /**
     * When retry is null nothing is sent, and the callback is never called.
     */
    fun <T : ReplyParent?> getService(call: Call<out T>, retry: Reply.Retry?, callback: Callback<T>?) {
        if (retry != null) {
            if(retry.currentRetryNumber > 0) {

                retry.currentRetryNumber -= 1

                // A Retrofit call can be executed only once, so each attempt sends a fresh clone
                // of the original.
                val newCall = call.clone() as Call<T>
                newCall.enqueue(object : Callback<T>{
                    override fun onFailure(call: Call<T>, t: Throwable) {
                        callback?.onFailure(call, t)
                    }
                    override fun onResponse(call: Call<T>?, response: Response<T>?) {
                        when (response?.body()?.status?.status) {
                            "ServiceUnavailable" -> {
                                if (call != null) {
                                    // The Handler is created on the thread running onResponse, so
                                    // the retry below is posted back to that thread's looper after
                                    // the sleep finishes on the worker thread.
                                    val handler = Handler()
                                    Thread(Runnable  {
                                        // The wait grows with each used attempt. With
                                        // durationFactor 2, maxRetries 3 and currentRetryNumber
                                        // down to 1, the exponent is 2, so the delay is 4 times
                                        // duration.
                                        try {
                                            // Calculate the delay
                                            var delay:Long = (retry.durationFactor.toDouble().pow((retry.maxRetries - retry.currentRetryNumber)) * retry.duration).toLong()
                                            // Sleep for the delay time
                                            handler.post {

                                            }
                                            Thread.sleep(delay)
                                        } catch (e: Exception) {

                                        }
                                        handler.post {
                                            try {
                                                getService(call, retry, callback)
                                            } catch (e: Exception) {
                                            }
                                        }
                                     }).start()
                                }
                            }
                            "InternalServerError" -> {
                                try {
                                    // Reports the first message of the first validation-error
                                    // entry, or no message if there is none.
                                    val error = response?.body()?.status?.validationErrors?.values?.firstOrNull()?.firstOrNull()
                                    // This reply goes to onFailure rather than onResponse, even
                                    // though the HTTP exchange itself completed.
                                    callback?.onFailure(call, Throwable(error))
                                } catch (_: Exception) {

                                }
                            }
                            else -> callback?.onResponse(call, response)
                        }
                    }
                })
            }
            else {
                // Reached when the counter is used up, either on the very first call or after the
                // last ServiceUnavailable retry.
                callback?.onFailure(call as Call<T>, Throwable("retry finished"))
            }
        }
    }
}
