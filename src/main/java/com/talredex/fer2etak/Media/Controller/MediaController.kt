/*
 * Fetches the news and video lists through Shared.service and reports each outcome to an
 * OnApiCompleted listener as a status, an item list, a message and validation errors. Each load
 * casts its request to Call<ReplyParent>, passes it with a Reply.Retry and a callback to
 * ResponseInterception.getService, and the callback sorts the reply into Status.OK, Status.Error
 * or Status.InternalServerError. The two methods differ only in the request made and the item type
 * used in the cast.
 */
package com.talredex.fer2etak.Media.Controller

import com.talredex.APIs.ResponseInterception
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Payloads.NewsItem
import com.talredex.Data.Payloads.VideoItem
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MediaController {

    fun loadNews(afterLoading: OnApiCompleted) {
        val service = Shared.service
        val request = service.getNews() as Call<ReplyParent>
        ResponseInterception.getService(request, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                // OK is decided from the status inside the body, not the HTTP code; a missing body
                // passes null here.
                if (Shared.isResponseOK(response?.body()?.status)) {
                    // An OK reply must be a Reply.Many, or the cast throws; the NewsItem type
                    // argument is not checked at runtime.
                    val body = response?.body() as Reply.Many<NewsItem>
                    afterLoading.onApiCompleted(
                        Status.OK,
                        body.items,
                        response?.body()?.status?.message,
                        response?.body()?.status?.validationErrors)
                } else {
                    // A non-OK reply sends null items but still forwards the server's message and
                    // validation errors.
                    afterLoading.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                // A failed call reaches the listener with only a status; the Throwable is dropped.
                afterLoading.onApiCompleted(Status.InternalServerError, null, null, null)
            }
        })
    }

    fun loadVideos(afterLoading: OnApiCompleted) {
        val service = Shared.service
        val request = service.getVideos() as Call<ReplyParent>
        ResponseInterception.getService(request, Reply.Retry(), object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>?, response: Response<ReplyParent>?) {
                if (Shared.isResponseOK(response?.body()?.status)) {
                    // Same precondition as for news: an OK reply must be a Reply.Many, and
                    // VideoItem is unchecked.
                    val body = response?.body() as Reply.Many<VideoItem>
                    afterLoading.onApiCompleted(
                        Status.OK,
                        body.items,
                        response?.body()?.status?.message,
                        response?.body()?.status?.validationErrors)
                } else {
                    afterLoading.onApiCompleted(Status.Error, null, response?.body()?.status?.message, response?.body()?.status?.validationErrors)
                }
            }
            override fun onFailure(call: Call<ReplyParent>?, t: Throwable?) {
                // The listener cannot tell a network failure from a parse failure, since both give
                // InternalServerError with null details.
                afterLoading.onApiCompleted(Status.InternalServerError, null, null, null)
            }
        })
    }

}
