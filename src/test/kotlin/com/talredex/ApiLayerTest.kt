/*
 * Checks the API layer against an HTTP server started on the loopback address for each test. Each
 * test queues JSON reply bodies, which the server hands out in order to settings and login
 * requests, and the server records those request bodies. The test then idles the main looper until
 * a callback fills a local variable. startServer sets the base-URL system property before it
 * builds Shared.service.
 */
package com.talredex

import android.os.Looper
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import com.talredex.APIs.Fer2etak_API
import com.talredex.APIs.ResponseInterception
import com.talredex.Data.APIResponses.LoginResponse
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.ReplyParent
import com.talredex.Data.Shared
import com.talredex.Data.TextUtils
import com.talredex.Listeners.OnLoginCompleted
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue

/** The API layer's rules: the field checks, the reply envelope's names and ResponseInterception's branches. */
@RunWith(RobolectricTestRunner::class)
class ApiLayerTest {
    /**
     * Bodies are handed out first in, first out. A concurrent queue is used because the server's
     * thread polls it while the test thread adds to it.
     */
    private val replies = ConcurrentLinkedQueue<String>()
    /**
     * Only settings and login bodies land here, so the counts asserted below include no other
     * calls.
     */
    private val requests = ConcurrentLinkedQueue<String>()
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            // Only settings and login are asked here; calls that screens of earlier tests still make get a plain OK.
            val asked = exchange.requestURI.path.contains(Regex("settings|login"))
            if (asked) requests += exchange.requestBody.reader().readText()
            // When the queue is empty, poll gives null, and a plain OK envelope is sent instead.
            val body = ((if (asked) replies.poll() else null) ?: """{"Status":{"Status":"OK"}}""").toByteArray()
            // The body is encoded first so that its exact length can be declared before it is
            // written.
            exchange.sendResponseHeaders(200, body.size.toLong())
            // Closing the response stream ends the exchange, so the client's call can complete.
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The URL carries the port the system picked at startup and ends in a slash, so relative
        // paths resolve under /api/v1/.
        System.setProperty("fer2etak.api", "http://127.0.0.1:${server.address.port}/api/v1/")
        Shared.service = Fer2etak_API().fer2etakService
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Runs at most 1000 rounds, each idling the main looper for 10 ms and then sleeping 10 ms,
     * which is roughly 20 s in all. Idling is what lets callbacks posted to the main thread run.
     */
    private fun <T> waitFor(done: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            done()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun fieldChecksFollowTheirRulesAndMarkTheField() {
        assertTrue(TextUtils.isEmailValid("omar@example.com"))
        assertFalse(TextUtils.isEmailValid("omar@"))
        // A 7-character password fails the login check, while 8 characters pass registration and
        // 40 characters are too long.
        assertFalse(TextUtils.isPasswordValidForLogin("1234567"))
        assertTrue(TextUtils.isPasswordValidForRegistration("12345678"))
        assertFalse(TextUtils.isPasswordValidForRegistration("x".repeat(40)))
        assertFalse(TextUtils.isRePasswordValid("12345678", "12345679"))
        assertTrue(TextUtils.isFullNameValid("Omar Hassan"))
        assertFalse(TextUtils.isFullNameValid("Omar"))
        assertFalse(TextUtils.isMobileNumberValid("01a2345678"))
        assertFalse(TextUtils.isNationalIdValid("29-01"))
        assertFalse(TextUtils.isTeamNameValid(" ab "))

        val field = EditText(RuntimeEnvironment.getApplication())
        // With the third argument false, the call returns false and shows the message as the
        // field's error. With it true, the call returns true and clears the error.
        assertFalse(TextUtils.handleEditTextColor(field, false, false, "wrong"))
        assertEquals("wrong", field.error)
        assertTrue(TextUtils.handleEditTextColor(field, false, true, "wrong"))
        assertNull(field.error)
    }

    @Test
    fun loginWritesAndReadsTheWireNames() {
        // The session id sits inside the Status object next to Status, while User and Teams sit
        // under Item, all in PascalCase wire names.
        replies += """{"Status":{"Status":"OK","SessionId":"s-1"},"Item":{"User":{"Id":5,"Email":"a@b.com","Name":"A"},"Teams":[{"Id":9,"LeagueId":1,"Name":"Team A"}]}}"""
        var result: LoginResponse? = null
        IdentityController.login("a@b.com", "12345678", object : OnLoginCompleted {
            override fun onLoginCompleted(status: Status, loginResponse: LoginResponse?, message: String?) {
                result = loginResponse
            }
        })
        assertEquals("a@b.com", waitFor { result }.user?.email)
        // Login stores the session id and the teams in Shared as well as passing the response to
        // the listener.
        assertEquals("s-1", Shared.userSessionId)
        assertEquals("Team A", Shared.userTeams?.first()?.name)
        assertTrue(requests.first().contains("\"Email\":\"a@b.com\""))
    }

    @Test
    fun unavailableIsRetriedErrorsReportTheirFirstValidationAndRetriesRunOut() {
        // The first reply is unavailable and the second is OK. The controller therefore reports OK
        // after one retry, and the server records two requests.
        replies += """{"Status":{"Status":"ServiceUnavailable"}}"""
        replies += """{"Status":{"Status":"OK"},"Item":{"AreAdsEnabled":true,"AdsIntervalInMinutes":7}}"""
        var done: Status? = null
        SharedController.getSettings { status, _, _, _ -> done = status }
        assertEquals(Status.OK, waitFor { done })
        assertEquals(7, SharedController.settings?.adsIntervalInMinutes)
        assertEquals(2, requests.size)

        // The message passed to the listener is the first entry of ValidationErrors.
        replies += """{"Status":{"Status":"InternalServerError","ValidationErrors":{"Id":["broken"]}}}"""
        var message: String? = null
        SharedController.getSettings { _, _, m, _ -> message = m }
        assertEquals("broken", waitFor { message })

        replies += """{"Status":{"Status":"ServiceUnavailable"}}"""
        // The retry count already equals the maximum, so the next unavailable reply goes to
        // onFailure instead of sending again.
        val retry = Reply.Retry().apply { maxRetries = 1; currentRetryNumber = 1 }
        var failure: String? = null
        @Suppress("UNCHECKED_CAST")
        ResponseInterception.getService(Shared.service.getSettings() as Call<ReplyParent>, retry, object : Callback<ReplyParent> {
            override fun onResponse(call: Call<ReplyParent>, response: Response<ReplyParent>) {}
            override fun onFailure(call: Call<ReplyParent>, t: Throwable) { failure = t.message }
        })
        assertEquals("retry finished", waitFor { failure })
    }
}
