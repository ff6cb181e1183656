/*
 * Tests the user panel screens: the profile with its team switch, the password change with its
 * field checks, and the app info pages reached from the login, create-team and main screens.
 * drawer(main, n) opens the main screen's drawer item by identifier: 11 is the profile, 12 the app
 * info and 0 another screen. Once before all tests, the companion rewrites the server's seed so
 * the first login owns a second team, and restarts the server on the same port.
 */
package com.talredex

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TableLayout
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.talredex.Data.Shared
import com.talredex.fer2etak.CreateTeam.CreateTeamMainActivity
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SplashScreen
import com.talredex.fer2etak.UserPanel.AppInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserPanelTest : JobSteps() {
    companion object {
        /**
         * Omar also gets a team (7, "Omar Gold") in the subscription-only Gold League, on the same port: no job
         * can make a second team against the stand-in (one team a league, and every subscription code is refused).
         */
        @JvmStatic
        @BeforeClass
        fun omarWithTwoTeams() {
            // The path is relative to the working directory, so the tests must run from the folder
            // that holds stubs/.
            val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
            val teams = seed["Teams"].asJsonArray
            // Copies teams[0] with deepCopy, so the original entry is left as it was and the copy
            // keeps all its other fields, changing only Id, LeagueId and Name.
            teams.add(teams[0].deepCopy().asJsonObject.apply { addProperty("Id", 7); addProperty("LeagueId", 2); addProperty("Name", "Omar Gold") })
            // The seed goes to a temp file that is deleted when the JVM exits.
            val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
            // The port is read before the old server stops and is handed to the new one.
            val port = server.port
            server.stop()
            server = StandInServer(file.path).start(port)
        }
    }

    /**
     * Opens the profile, taps change password and returns the activity this starts.
     */
    private fun changePassword(email: String, password: String): Activity {
        val main = start(email, password)
        drawer(main, 11).requireView().findViewById<View>(R.id.profile_change_password_btn).performClick()
        return next(main)
    }

    /**
     * Fills all three password fields and submits; the tests then read the field errors or the
     * snackbar.
     */
    private fun Activity.fill(old: String, new: String, retype: String) {
        findViewById<EditText>(R.id.change_password_old_password_editText).setText(old)
        findViewById<EditText>(R.id.change_password_new_password_editText).setText(new)
        findViewById<EditText>(R.id.change_password_retype_password_editText).setText(retype)
        findViewById<View>(R.id.change_password_submit).performClick()
    }

    @Test
    fun profileShowsTheUserAndSwitchesTheTeam() {
        val main = start("omar@example.com", "OmarPass123")
        val profile = drawer(main, 11).requireView()
        assertTrue(texts(profile).containsAll(listOf("Omar Nabil", "omar@example.com", "0.0", "Omar XI", "Omar Gold")))
        val table = profile.findViewById<TableLayout>(R.id.profile_teams_table)
        // Two teams and two empty cells fill the row of four.
        assertEquals(4, (table.getChildAt(table.childCount - 1) as ViewGroup).childCount)
        // The team cells use the team id as their view id, so 7 is the team added by the seed.
        table.findViewById<View>(7).performClick()
        profile.findViewById<View>(R.id.profile_save_btn).performClick()
        // Saving restarts through SplashScreen with IsTeamChanged set to true. The screen it opens
        // then shows the new team, and USER_TEAM_ID holds 7.
        val splash = next(main)
        assertTrue(splash is SplashScreen && splash.intent.getBooleanExtra("IsTeamChanged", false))
        val again = next(splash)
        waitFor { texts(again.window.decorView).takeIf { "Omar Gold" in it } }
        assertEquals(7, Shared.preferences!!.getInt("USER_TEAM_ID", -1))
    }

    @Test
    fun changesThePasswordAndTheNewOneLogsIn() {
        val change = changePassword("mariam@example.com", "RivalPass123")
        change.fill("RivalPass123", "MariamNew123", "MariamNew123")
        // Success shows a snackbar and the screen then finishes; after that the new password logs
        // in.
        waitFor { snack().takeIf { it == change.getString(R.string.password_changed) } }
        waitFor { change.isFinishing.takeIf { it } }
        assertEquals(MainFer2etak::class.java, start("mariam@example.com", "MariamNew123").javaClass)
    }

    @Test
    fun changePasswordChecksShowTheirMessages() {
        val change = changePassword("karim@example.com", "RivalPass123")
        // One submit with a wrong old password, a short new one and a mismatched retype gives all
        // three field errors at once.
        change.fill("WrongPass123", "short", "other")
        fun error(id: Int) = change.findViewById<EditText>(id).error?.toString()
        assertEquals(change.getString(R.string.invaild_old_password), error(R.id.change_password_old_password_editText))
        assertEquals(change.getString(R.string.password_minimum_error), error(R.id.change_password_new_password_editText))
        assertEquals(change.getString(R.string.re_password_error), error(R.id.change_password_retype_password_editText))
        // The submit button stays visible after the refused submit.
        assertEquals(View.VISIBLE, change.findViewById<View>(R.id.change_password_submit).visibility)
    }

    @Test
    fun appInfoShowsAboutUsAndAboutTheGameFromEachEntry() {
        val login = start()
        login.findViewById<View>(R.id.login_info_btn).performClick()
        val aboutUs = login.getString(R.string.about_us_text)
        val fromLogin = next(login)
        assertTrue(fromLogin is AppInfoActivity && aboutUs in texts(fromLogin.window.decorView))

        val create = start("laila@example.com", "LailaPass123") as CreateTeamMainActivity
        // Calls the create-team drawer handler directly with identifier 12, the same identifier
        // the main screen's drawer uses for app info.
        create.onItemClick(null, 0, PrimaryDrawerItem().withIdentifier(12L))
        val fromCreate = next(create)
        assertTrue(fromCreate is AppInfoActivity && aboutUs in texts(fromCreate.window.decorView))

        val main = start("omar@example.com", "OmarPass123")
        val info = drawer(main, 12).requireView()
        val pager = info.findViewById<ViewPager>(R.id.info_pager)
        assertTrue(aboutUs in texts(info))
        // Page 1 shows the about-the-game text, but only after a wait.
        pager.currentItem = 1
        waitFor { texts(info).takeIf { login.getString(R.string.about_game_text) in it } }
        // The pager's two titles are about us and about the game, in that order.
        assertEquals(listOf(login.getString(R.string.about_us), login.getString(R.string.about_the_game)), (0..1).map { pager.adapter!!.getPageTitle(it).toString() })
        // Left for another screen and opened again, it shows its pages again.
        drawer(main, 0)
        assertTrue(aboutUs in texts(drawer(main, 12).requireView()))
    }
}
