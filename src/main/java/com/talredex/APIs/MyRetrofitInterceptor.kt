/*
 * Rewrites each outgoing request: it appends the current locale as a lang query parameter and adds
 * JSON Accept and Content-Type headers, a session-id header and an android-<versionName> app
 * header. It then passes the rebuilt request down the chain and returns the response unchanged.
 */
package com.talredex.APIs

import android.util.Log

import com.talredex.Data.Shared

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

class MyRetrofitInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Without a session the header is still sent, with an empty value; without a context the
        // version falls back to "0".
        val sessionId = Shared.userSessionId ?: ""
        val version = Shared.applicationContext?.packageManager?.getPackageInfo(Shared.applicationContext?.packageName ?: "", 0)?.versionName ?: "0"

        Log.i("api_language", Shared.getDefaultLocale())

        // addQueryParameter appends, so a lang already present in the URL is kept and a second one
        // is added.
        val halfUrl = originalRequest.url().newBuilder()
            .addQueryParameter("lang", Shared.getDefaultLocale()).build()
        Log.e("Fer2etak", halfUrl.toString())
        val request = originalRequest.newBuilder()
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json")
            .addHeader("X-Fer2etak-UserSessionId", sessionId)
            .addHeader("X-Fer2etak-App", "android-$version")
            .url(halfUrl)
            .build()

        bodyToString(request.body())

        val response = chain.proceed(request)

        return response
    }

    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8. A null body gives "", and
     * an IOException gives a fixed text.
     */
    fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (request != null) request.writeTo(buffer) else return ""
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
