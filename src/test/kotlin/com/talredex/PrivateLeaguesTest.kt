/*
 * Drives the private-league and common-league screens end to end under Robolectric against the
 * StandInServer. Each test signs in through start and opens a screen from the main drawer. It then
 * taps real views and waits for asynchronous replies. Its assertions check the views, the
 * controllers' static lists, and what the server reports through serverSays. JobSteps gathers the
 * taps and dialog handling the tests share, and PrivateLeaguesTest adds helpers that open, create
 * and join a league from PrivateLeagueMain. A child screen is handed back with backTo before the
 * tests poll the parent's list for the change it made. Several tests change server state by
 * creating, renaming, leaving or removing leagues and teams.
 */
package com.talredex

import android.app.Activity
import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.talredex.Data.Payloads.TeamPrivateLeaguesStatistics
import com.talredex.Data.Shared
import com.talredex.fer2etak.CommonLeagues.CommonLeagueDetails
import com.talredex.fer2etak.CommonLeagues.CommonLeaguesMain
import com.talredex.fer2etak.CommonLeagues.Controller.CommonLeaguesController
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.MyTeamPanel.MyTeamPanelMainFragment
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.PrivateLeagues.HTHLeagueAdmin
import com.talredex.fer2etak.PrivateLeagues.HTHTeamsFixtures
import com.talredex.fer2etak.PrivateLeagues.HTHTeamsRanking
import com.talredex.fer2etak.PrivateLeagues.PrivateLeagueAdmin
import com.talredex.fer2etak.PrivateLeagues.PrivateLeagueMain
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import stubs.server.StandInServer

/** Steps shared by the job tests of the private and common leagues, the user panel and media. */
abstract class JobSteps : AppHarness() {
    /** Taps drawer item [id] of the main screen and returns the fragment it shows. */
    fun drawer(main: Activity, id: Long): Fragment {
        (main as MainFer2etak).onItemClick(null, 0, PrimaryDrawerItem().withIdentifier(id))
        // MyTeamPanelMainFragment and any fragment not yet resumed are skipped, so this returns
        // only once another resumed fragment fills the frame. Callers cast the result to the
        // screen they expect.
        return waitFor { main.supportFragmentManager.findFragmentById(R.id.main_only_frameLayout)?.takeIf { it.isResumed && it !is MyTeamPanelMainFragment } }
    }

    /** Hands [child]'s result back to [parent] once [child] has finished, as Android does. */
    fun backTo(parent: Activity, child: Activity) {
        // Waits for the child to finish first, because the result code and intent read on the next
        // line are only final once finish has been called; until then takeIf yields null.
        waitFor { child.isFinishing.takeIf { it } }
        // receiveResult matches the child's own intent against the requests the parent started,
        // then delivers the child's result code and data to the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** Taps row [position] of [list] with a finger's down and up (the rows' RecyclerTouchListener reads touches). */
    fun tapRow(list: RecyclerView, position: Int) {
        // The holder is null until the row has been laid out, so this waits for it; a position the
        // list never shows keeps this waiting.
        val row = waitFor { list.findViewHolderForAdapterPosition(position) }.itemView
        // A down and then an up at the row's centre, both stamped at time zero, are read by the
        // touch listener as a tap. row.left and row.top are relative to the list, which matches
        // the frame dispatchTouchEvent expects.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.left + row.width / 2f, row.top + row.height / 2f, 0))
    }

    /** The latest snackbar's text. */
    fun snack(): String? = Shared.mMsgSnackBar?.view?.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /** The open dialog, and a tap on its item [text] (a list dialog) or its confirm button (a SweetAlert dialog). */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    fun choose(text: String) {
        // The list dialog may be an AndroidX or a platform AlertDialog, so both are tried; any
        // other kind of dialog fails the second cast.
        val list = (dialog() as? androidx.appcompat.app.AlertDialog)?.listView ?: (dialog() as android.app.AlertDialog).listView
        // Clicks the first adapter item whose toString equals text; first throws
        // NoSuchElementException when none matches, which fails the test.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }, 0)
    }
    /**
     * The latest dialog must be a SweetAlert dialog for its confirm button to be found.
     */
    fun confirm() = dialog().findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
    /**
     * Reading the title lets a test tell a confirmation prompt from the result dialog shown after
     * it.
     */
    fun dialogTitle(): String = dialog().findViewById<TextView>(cn.pedant.SweetAlert.R.id.title_text).text.toString()

    /** The stand-in server's answer to GET [path] (to read the state a job left). */
    fun serverSays(path: String) = URL(server.baseUrl + path).readText()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's height: the head-to-head table gets room for its rows
class PrivateLeaguesTest : JobSteps() {
    /**
     * The first account; rival builds further accounts that differ only in the part before the
     * address and share one password.
     */
    private val omar = "omar@example.com" to "OmarPass123"
    private fun rival(name: String) = "$name@example.com" to "RivalPass123"

    /**
     * Signs in and taps drawer item 2, which the cast requires to be the private-leagues list; any
     * other fragment there throws ClassCastException.
     */
    private fun leagues(user: Pair<String, String>): Pair<Activity, PrivateLeagueMain> {
        val main = start(user.first, user.second)
        return main to drawer(main, 2) as PrivateLeagueMain
    }

    /**
     * Clicks the first league matching which and returns the activity that the click started, cast
     * so tests can reach its fragments.
     */
    private fun PrivateLeagueMain.open(main: Activity, which: (TeamPrivateLeaguesStatistics) -> Boolean): FragmentActivity {
        // indexOfFirst gives -1 while no league matches, and takeIf turns that into null so the
        // wait goes on.
        val row = waitFor { currentPrivateLeagues.indexOfFirst(which).takeIf { it >= 0 } }
        // The index into currentPrivateLeagues is used as the ListView position, so the list and
        // the adapter must keep the same order.
        requireView().findViewById<ListView>(R.id.private_league_main_listView).performItemClick(null, row, 0)
        return next(main) as FragmentActivity
    }

    /**
     * Returns the create activity still open, because the league's code only appears there after
     * the server replies.
     */
    private fun PrivateLeagueMain.create(main: Activity, name: String, headToHead: Boolean = false): Activity {
        requireView().findViewById<View>(R.id.private_league_create_btn).performClick()
        val create = next(main)
        create.findViewById<EditText>(R.id.create_private_league_name).setText(name)
        // Only a head-to-head league changes the type: the tap opens a list dialog and choose
        // picks the localized head-to-head item.
        if (headToHead) {
            create.findViewById<View>(R.id.create_private_league_type).performClick()
            choose(create.getString(R.string.head_to_head))
        }
        create.findViewById<View>(R.id.create_private_league_create_btn).performClick()
        return create
    }

    /**
     * Submits without waiting; the caller either reads a snackbar or hands the result back with
     * backTo.
     */
    private fun PrivateLeagueMain.join(main: Activity, code: String): Activity {
        requireView().findViewById<View>(R.id.private_league_join_btn).performClick()
        val join = next(main)
        join.findViewById<EditText>(R.id.join_private_league_code).setText(code)
        join.findViewById<View>(R.id.join_private_league_join_btn).performClick()
        return join
    }

    /**
     * Empty text becomes null, so waitFor keeps polling until the server's code has been shown.
     */
    private fun Activity.code() = findViewById<TextView>(R.id.create_private_league_code).text.toString().takeIf { it.isNotEmpty() }

    @Test
    fun listsMyPrivateLeagues() {
        val (_, leagues) = leagues(omar)
        // Seeing the head-to-head league's name shows the list has loaded; the account is expected
        // in exactly two leagues.
        waitFor { texts(leagues.requireView()).takeIf { "Friends H2H" in it } }
        assertEquals(2, leagues.currentPrivateLeagues.size)
    }

    @Test
    fun createsAHeadToHeadLeagueAndShowsItsCode() {
        val (main, leagues) = leagues(rival("tarek"))
        val create = leagues.create(main, "Tarek Cup", headToHead = true)
        // The code is read before going back so it can be matched against the server's record.
        val code = waitFor { create.code() }
        // Back finishes the create screen; backTo then passes its result to the main activity
        // before the list is polled.
        create.onBackPressed()
        backTo(main, create)
        val row = waitFor { leagues.currentPrivateLeagues.firstOrNull { it.privateLeagueName == "Tarek Cup" } }
        // Both flags are nullable, hence the == true checks; the creator is expected to be the new
        // league's admin.
        assertTrue(row.isHeadToHead == true && row.isPrivateLeagueAdmin == true)
        // The league's server record must carry the same code the screen showed, as a quoted JSON
        // field.
        assertTrue(serverSays("PrivateLeagues/${row.privateLeagueId}").contains("\"Code\":\"$code\""))
    }

    @Test
    fun joinsALeagueByItsCodeAsUpcoming() {
        val (main, leagues) = leagues(rival("nour"))
        // backTo runs as soon as the join screen finishes after a successful join.
        backTo(main, leagues.join(main, "FRIEND2"))
        waitFor { texts(leagues.requireView()).takeIf { "Friends H2H" in it } }
        // The joining team is listed among league 2's teams for the upcoming gameweek.
        assertTrue(serverSays("PrivateLeagues/2/teams/users/UpcomingGameweek").contains("Nour Stars"))
    }

    @Test
    fun classicLeagueShowsItsStandingsAndCode() {
        val (main, leagues) = leagues(rival("karim"))
        // Picks the first league that is not head-to-head; the cast fails if that league opens
        // another kind of screen.
        val classic = leagues.open(main) { it.isHeadToHead != true } as PrivateLeagueAdmin
        waitFor { texts(classic.window.decorView).takeIf { it.containsAll(listOf("Omar XI", "Karim Kings", "OFFICE1")) } } // standings and code come in two replies
    }

    @Test
    fun adminRenamesTheLeagueAndHandsOverAdmin() {
        val (main, leagues) = leagues(omar)
        val classic = leagues.open(main) { it.isHeadToHead != true } as PrivateLeagueAdmin
        // adminsAlert is polled until set, before the change-admin button is tapped.
        waitFor { classic.adminsAlert }
        classic.findViewById<EditText>(R.id.private_league_admin_change_name).setText("Office Champions")
        classic.findViewById<View>(R.id.private_league_change_admin).performClick()
        // Picks the new admin by the picker row's text.
        choose("Karim Adel")
        classic.findViewById<View>(R.id.private_league_admin_save).performClick()
        backTo(main, classic)
        val row = waitFor { leagues.currentPrivateLeagues.firstOrNull { it.privateLeagueName == "Office Champions" } }
        // After saving, the row appears under its new name and the signed-in account is no longer
        // its admin.
        assertEquals(false, row.isPrivateLeagueAdmin)
    }

    @Test
    fun anAdminPickedWhileTheUpcomingTeamsLoadIsIgnored() {
        val (main, leagues) = leagues(omar)
        val classic = leagues.open(main) { it.isHeadToHead != true } as PrivateLeagueAdmin
        waitFor { classic.adminsAlert }
        // Starts loading the upcoming teams; the picker is used before that reply arrives.
        classic.findViewById<View>(R.id.private_league_admin_upcoming_label).performClick()
        classic.findViewById<View>(R.id.private_league_change_admin).performClick()
        choose("Karim Adel")
        // The pick made during that load must leave selectedAdmin unset.
        assertEquals(null, classic.selectedAdmin)
    }

    @Test
    fun adminRenamesAloneInBothKindsAndAnEmptyNameIsRefused() {
        val (main, leagues) = leagues(rival("nour"))
        // Runs once for a classic and once for a head-to-head league, each created afresh under
        // the same name.
        for (headToHead in listOf(false, true)) {
            val create = leagues.create(main, "Nour League", headToHead)
            val code = waitFor { create.code() }
            create.onBackPressed()
            backTo(main, create)
            // Opening by name finds only the new league, because the previous pass renamed its
            // own.
            val admin = leagues.open(main) { it.privateLeagueName == "Nour League" }
            // Waits until the admin screen shows the code read at creation, a sign its data has
            // loaded.
            waitFor { admin.findViewById<TextView>(R.id.private_league_admin_code).text.toString().takeIf { it == code } }
            val name = admin.findViewById<EditText>(R.id.private_league_admin_change_name)
            name.setText("")
            admin.findViewById<View>(R.id.private_league_admin_save).performClick()
            // An empty name is refused with a snackbar, and the screen must stay open.
            waitFor { snack().takeIf { it == "Choose a name for the league" } }
            assertFalse(admin.isFinishing)
            // The loop value is part of the name, so the head-to-head pass's name ends in true.
            name.setText("Nour Renamed $headToHead")
            admin.findViewById<View>(R.id.private_league_admin_save).performClick()
            backTo(main, admin)
            // The renamed row must keep its kind, classic or head-to-head.
            waitFor { leagues.currentPrivateLeagues.firstOrNull { it.privateLeagueName == "Nour Renamed $headToHead" && it.isHeadToHead == headToHead } }
        }
    }

    @Test
    fun adminRemovesATeam() {
        val (main, leagues) = leagues(rival("karim"))
        val hth = leagues.open(main) { it.privateLeagueName == "Friends H2H" }
        // The ranking fragment is one the head-to-head screen hosts; the wait holds until it has
        // been added.
        val ranking = waitFor { hth.supportFragmentManager.fragments.filterIsInstance<HTHTeamsRanking>().firstOrNull() }
        // Waits for the ranking's adapter, then finds the team in the controller's static list;
        // that index is the adapter position used below.
        val row = waitFor { ranking.mAdapter?.let { PrivateLeagueController.hthLeagueTeams.indexOfFirst { it.teamName == "Tarek Town" }.takeIf { it >= 0 } } }
        val list = ranking.requireView().findViewById<RecyclerView>(R.id.private_league_admin_listView)
        // The delete button sits inside the row, so it is clicked directly once the row's holder
        // exists.
        waitFor { list.findViewHolderForAdapterPosition(row) }.itemView.findViewById<View>(R.id.private_league_team_delete_btn).performClick()
        // The first confirm accepts the prompt; the second closes the result dialog whose title is
        // checked in between.
        confirm()
        waitFor { dialogTitle().takeIf { it == hth.getString(R.string.league_team_removed) } }
        confirm()
        // Another team's name showing again means the list was redrawn after the removal.
        waitFor { texts(list).takeIf { "Karim Kings" in it } }
        assertFalse("Tarek Town" in texts(list))
        assertFalse(serverSays("PrivateLeagues/2/teams/users").contains("Tarek Town"))
    }

    @Test
    fun memberLeavesAndAdminDeletes() {
        val (main, leagues) = leagues(rival("youssef"))
        val hth = leagues.open(main) { it.privateLeagueName == "Friends H2H" }
        // The header's remove button serves both leaving and deleting; the result dialog's title
        // tells which one ran.
        hth.findViewById<View>(R.id.private_league_admin_header_remove).performClick()
        confirm()
        waitFor { dialogTitle().takeIf { it == hth.getString(R.string.league_left) } }
        confirm()
        // After leaving, the screen finishes without any backTo.
        assertTrue(hth.isFinishing)
        assertFalse(serverSays("PrivateLeagues/2/teams/users").contains("Youssef FC"))

        // A fresh account creates its own league, so the same button deletes the whole league.
        val (main2, leagues2) = leagues(rival("mariam"))
        val create = leagues2.create(main2, "Mariam Club")
        waitFor { create.code() }
        create.onBackPressed()
        backTo(main2, create)
        // The new league's id is read once the list shows it, then used both to open it and to
        // query the server.
        val id = waitFor { leagues2.currentPrivateLeagues.firstOrNull { it.privateLeagueName == "Mariam Club" }?.privateLeagueId }
        val own = leagues2.open(main2) { it.privateLeagueId == id }
        own.findViewById<View>(R.id.private_league_admin_header_remove).performClick()
        confirm()
        waitFor { dialogTitle().takeIf { it == own.getString(R.string.league_removed) } }
        confirm()
        backTo(main2, own)
        // Requiring a non-empty list without the id shows the list was refreshed, not merely still
        // empty.
        waitFor { leagues2.currentPrivateLeagues.takeIf { l -> l.isNotEmpty() && l.none { it.privateLeagueId == id } } }
        // For a deleted league the server's answer contains NotFound.
        assertTrue(serverSays("PrivateLeagues/$id").contains("NotFound"))
    }

    @Test
    fun adminInvitesByEmail() {
        val (main, leagues) = leagues(rival("karim"))
        val hth = leagues.open(main) { it.privateLeagueName == "Friends H2H" }
        // Waiting for the seeded code makes sure the league has loaded before add is tapped; the
        // invite screen is then expected to show that code.
        waitFor { hth.findViewById<TextView>(R.id.private_league_admin_code).text.toString().takeIf { it == "FRIEND2" } }
        hth.findViewById<View>(R.id.private_league_admin_header_add).performClick()
        val invite = next(hth)
        assertEquals("FRIEND2", invite.findViewById<TextView>(R.id.invite_code).text.toString())
        invite.findViewById<EditText>(R.id.invite_email).setText("laila@example.com")
        invite.findViewById<View>(R.id.invite_add).performClick()
        // The typed address joins the pending list before anything is sent.
        waitFor { texts(invite.window.decorView).takeIf { "laila@example.com" in it } }
        invite.findViewById<View>(R.id.invite_save).performClick()
        // Saving closes the invite screen, and success is reported with a toast.
        waitFor { invite.isFinishing.takeIf { it } }
        assertEquals(invite.getString(R.string.done), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun headToHeadStandingsAndFixturesByGameweek() {
        val (main, leagues) = leagues(omar)
        val hth = leagues.open(main) { it.privateLeagueName == "Friends H2H" } as HTHLeagueAdmin
        // The add button is hidden for this account on this league.
        assertEquals(View.GONE, hth.findViewById<View>(R.id.private_league_admin_header_add).visibility)
        val ranking = hth.supportFragmentManager.fragments.filterIsInstance<HTHTeamsRanking>().first().requireView()
        waitFor { texts(ranking).takeIf { it.containsAll(listOf("Omar XI", "Karim Kings")) } }
        val header = hth.findViewById<TextView>(R.id.hth_current_team_header)
        // The header reads the localized gameweek word followed by 4.
        assertEquals(hth.getString(R.string.gameweek) + "4", header.text.toString())
        val fixtures = hth.supportFragmentManager.fragments.filterIsInstance<HTHTeamsFixtures>().first().requireView()
        waitFor { fixtures.findViewById<View>(R.id.hth_fixtures_progress).takeIf { it.visibility == View.GONE } } // this gameweek's reply first
        // Previous moves the header to gameweek 3 at once, before its reply arrives.
        hth.findViewById<View>(R.id.hth_previous_team_layout).performClick()
        assertEquals(hth.getString(R.string.gameweek) + "3", header.text.toString())
        // Gameweek 3 has id 103 on the server; the home team of its first fixture must appear with
        // its points.
        val home = JsonParser.parseString(serverSays("PrivateLeagues/2/fixtures/gameweeks/103")).asJsonObject["Items"].asJsonArray[0].asJsonObject["HomeTeam"].asJsonObject
        waitFor { texts(fixtures).takeIf { home["TeamName"].asString in it && home["GameweekPoints"].asString in it } }
        hth.findViewById<View>(R.id.hth_next_team_layout).performClick()
        assertEquals(hth.getString(R.string.gameweek) + "4", header.text.toString())
    }

    @Test
    fun headToHeadLeagueOpensBeforeTheFirstDeadline() {
        // The season has not begun: every deadline and kick-off lies ahead.
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        // Adds 1000 to every gameweek's DeadlineHours and every match's KickoffHours in a copy of
        // the seed.
        for ((list, hours) in listOf("Gameweeks" to "DeadlineHours", "Matches" to "KickoffHours"))
            seed[list].asJsonArray.forEach { it.asJsonObject.addProperty(hours, it.asJsonObject[hours].asLong + 1000) }
        // The changed seed goes to a temporary file deleted when the JVM exits.
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        // The server restarts on the same port, so addresses built from it still reach it.
        val port = server.port
        server.stop()
        server = StandInServer(file.path).start(port)
        try {
            val (main, leagues) = leagues(omar)
            val hth = leagues.open(main) { it.privateLeagueName == "Friends H2H" } as HTHLeagueAdmin
            waitFor { hth.findViewById<View>(R.id.private_league_admin_progress).takeIf { it.visibility == View.GONE } }
            assertEquals(View.INVISIBLE, hth.findViewById<View>(R.id.hth_previous_team_layout).visibility)
        } finally {
            server.stop()
            server = StandInServer().start(port)
        }
    }

    @Test
    fun commonLeaguesAreListed() {
        val main = start(omar.first, omar.second)
        // Drawer item 8 is cast to the common-leagues list.
        val common = drawer(main, 8) as CommonLeaguesMain
        // Waits for one Arabic label, then checks for the gameweek label among the same texts.
        val shown = waitFor { texts(common.requireView()).takeIf { "الترتيب العام" in it } }
        assertTrue("الجولة 4" in shown)
    }

    @Test
    fun commonLeagueRankingPagesAndOpensATeam() {
        val main = start(omar.first, omar.second)
        val common = drawer(main, 8) as CommonLeaguesMain
        // Waits until the controller's static league list is set before clicking row 0.
        waitFor { CommonLeaguesController.currentCommonLeagues }
        common.requireView().findViewById<ListView>(R.id.common_league_main_listView).performItemClick(null, 0, 0)
        val ranking = next(main) as CommonLeagueDetails
        // Waits until currentPage becomes -1 before counting the teams.
        waitFor { ranking.currentPage.takeIf { it == -1 } }
        val list = ranking.findViewById<RecyclerView>(R.id.common_league_details_listView)
        assertEquals(6, CommonLeaguesController.commonLeagueTeams.size)
        assertTrue("Omar XI" in texts(list))
        // The ranking rows react to touches, not item clicks, hence tapRow.
        tapRow(list, 0)
        // The tap must open ShowTeamDetails with the first team's id in the TeamId extra.
        val team = shadowOf(ranking).nextStartedActivity
        assertEquals(ShowTeamDetails::class.java.name, team.component!!.className)
        assertEquals(CommonLeaguesController.commonLeagueTeams[0].teamId, team.getIntExtra("TeamId", -1))
    }

    @Test
    fun refusalsShowTheirMessages() {
        val (main, leagues) = leagues(rival("mariam"))
        // A four-letter code is refused before any request, so the snackbar is read without
        // waiting.
        val short = leagues.join(main, "ABCD")
        assertEquals("Please enter a valid code", snack())
        // Closing that form lets the next join open a new one from the list.
        short.finish()
        leagues.join(main, "ZZZZZZ")
        // A well-formed but unknown code is refused only after the server answers, so this waits.
        waitFor { snack().takeIf { it == "No private league has this code" } }
        // A one-letter name is refused at once, and the snackbar is read without waiting.
        leagues.create(main, "A")
        assertEquals("League Name not valid", snack())
    }
}
