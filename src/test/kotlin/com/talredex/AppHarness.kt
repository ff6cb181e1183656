package com.talredex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.talredex.Data.Shared
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SplashScreen
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.time.Duration

/** Runs the app's screens under Robolectric against a fresh stand-in server for each test class. */
abstract class AppHarness {
    companion object {
        lateinit var server: StandInServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StandInServer().start()
            System.setProperty("fer2etak.api", server.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    /** Runs the main looper, where the server's replies are handled, until [done] gives a value. */
    fun <T> waitFor(timeoutMs: Long = 15000, done: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            done()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Waits for [from] to start an activity and builds it. */
    fun next(from: Activity, timeoutMs: Long = 15000): Activity {
        val intent: Intent = waitFor(timeoutMs) { shadowOf(from).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Starts the app through the splash, with saved credentials when given. */
    fun start(email: String? = null, password: String? = null): Activity {
        if (email != null) Shared.preferences?.edit()?.putString("EMAIL", email)?.putString("PASSWORD", password)?.commit()
        return next(Robolectric.buildActivity(SplashScreen::class.java).setup().get())
    }

    /** The players' names shown on a pitch's [lines], sorted. */
    fun pitchNames(lines: List<LinearLayout>): List<String> =
        lines.flatMap { l -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.player_name_text).text.toString() } }.sorted()

    /** The texts that a person sees on [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }
}
