/*
 * Tests the "my team" panel, covering squad display and refresh, captain and vice picks, bench
 * swaps, power-ups, player statistics and refusals from the server. MyTeamPages adds AppHarness
 * extensions that sign in with English forced and find loaded child fragments. Its waits (`see`,
 * `says`, `dialogSays`) turn waitFor's IllegalStateException into an AssertionError naming what
 * was actually on screen. Its HTTP helpers reach the server directly, either to change a team
 * behind the app's back or to read what a save stored. Most tests act in the UI, save, and then
 * poll serverPlayers until the server's copy reflects the change.
 */
package com.talredex

import android.app.Activity
import android.view.DragEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talredex.Data.Shared
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.MyTeamPanel.ManageMyTeamFragment
import com.talredex.fer2etak.MyTeamPanel.PlayerStatisticsInfo
import com.talredex.fer2etak.MyTeamPanel.SubstituteBench
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Fixtures
import com.talredex.fer2etak.SharedPanels.Stats
import com.talredex.fer2etak.UserPanel.UserHintScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.net.HttpURLConnection
import java.net.URL
import com.talredex.MyTeamPages.startEn
import com.talredex.MyTeamPages.page
import com.talredex.MyTeamPages.see
import com.talredex.MyTeamPages.says
import com.talredex.MyTeamPages.confirmDialog
import com.talredex.MyTeamPages.dialogSays
import com.talredex.MyTeamPages.http
import com.talredex.MyTeamPages.serverPlayers
import com.talredex.MyTeamPages.drop

/** Helpers for the My-team and transfers tests. */
internal object MyTeamPages {
    /**
     * The language is written before start, and commit() stores it synchronously so the new
     * activity reads "en". When Shared.preferences is null, nothing is written.
     */
    fun AppHarness.startEn(email: String, password: String): Activity {
        Shared.preferences?.edit()?.putString("fer2etak_language", "en")?.commit()
        return start(email, password)
    }

    /**
     * Looks one level down, in the child fragments of each top-level fragment. It yields the first
     * T whose view exists, or null so waitFor keeps polling; `reified` lets filterIsInstance use
     * T.
     */
    inline fun <reified T : Fragment> AppHarness.page(main: Activity): T = waitFor {
        (main as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null }
    }

    /** Waits until [view] shows every one of [want]; a timeout tells what it showed. */
    fun AppHarness.see(view: View, vararg want: String): List<String> =
        try { waitFor { texts(view).takeIf { it.containsAll(want.toList()) } } } catch (e: IllegalStateException) { throw AssertionError("shown: " + texts(view)) }

    /** Runs [action] and waits for the message bar it brings to say [expected]. */
    fun AppHarness.says(expected: String, action: () -> Unit) {
        // Cleared first, so a message left over from an earlier action cannot satisfy the wait.
        Shared.mMsgSnackBar = null
        action()
        // Reads the current snackbar's text through the material snackbar_text view, giving null
        // while none is shown.
        val shown = { Shared.mMsgSnackBar?.view?.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() }
        // A timeout is rethrown with the last message seen.
        try { waitFor { shown()?.takeIf { it == expected } } } catch (e: IllegalStateException) { throw AssertionError("message: " + shown()) }
    }

    /** Confirms the dialog on screen (its confirm button). */
    fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()

    /** Waits for the dialog on screen to be titled [title]. */
    fun AppHarness.dialogSays(title: String) = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_text).let { t ->
        try { waitFor { t.text.toString().takeIf { it == title } } } catch (e: IllegalStateException) { throw AssertionError("title: " + t.text) }
    }

    /** Calls the stand-in directly (as another device of the same user would). */
    fun AppHarness.http(method: String, path: String, body: String? = null): JsonObject {
        // Each call opens a new connection to the server's base URL plus `path`.
        val c = URL(AppHarness.server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        // A body is sent only when given, as JSON encoded by toByteArray's default UTF-8.
        if (body != null) { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.use { it.write(body.toByteArray()) } }
        // The whole reply must be a JSON object. An error status makes inputStream throw, so a
        // refused call fails the test at this point.
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** The players of [teamId] in the open gameweek (5), as the server holds them. */
    fun AppHarness.serverPlayers(teamId: Int) = http("GET", "teams/$teamId/gameweeks/105").getAsJsonObject("Item").getAsJsonArray("Players").map { it.asJsonObject }

    /** A drop of [dragged] onto [target], as the system delivers it to the target's drag listener. */
    fun drop(target: View, dragged: View) {
        // DragEvent has no public constructor, so it is built by reflection with only its action
        // and local state set.
        val event = ReflectionHelpers.callConstructor(DragEvent::class.java)
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP)
        ReflectionHelpers.setField(event, "mLocalState", dragged)
        // Takes the drag listener the app registered on `target` from View's internal listener
        // holder. The cast fails if no listener was set.
        val listener = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField(target, "mListenerInfo"), "mOnDragListener") as View.OnDragListener
        // Only ACTION_DROP is delivered; no drag-started or drag-entered events come before it.
        listener.onDrag(target, event)
    }
}

@RunWith(RobolectricTestRunner::class)
class MyTeamTest : AppHarness() {
    /**
     * Acts like a swipe: it sets the spinner and then calls the layout's internal refresh
     * listener.
     */
    private fun pull(f: Fragment) {
        val layout = f.requireView().findViewById<SwipeRefreshLayout>(R.id.manage_team_refresh_layout)
        layout.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(layout, "mListener").onRefresh()
    }

    /**
     * Clicks the save snackbar's action. The snackbar exists only after a change, so this must
     * follow one.
     */
    private fun save() = Shared.mSaveSnackBar!!.view.findViewById<View>(R.id.snackbar_action).performClick()

    @Test
    fun squadShowsTheServersTeamAndPullToRefreshReloadsIt() {
        val main = startEn("karim@example.com", "RivalPass123")
        val f = page<ManageMyTeamFragment>(main)
        val shown = see(f.requireView(), "H. Ragab")
        assertTrue(shown.containsAll(listOf("Karim Kings", "5", "T. Ashour", "K. Saad")))
        // The deadline counter must fill in with some non-empty text.
        assertTrue(waitFor { f.requireView().findViewById<TextView>(R.id.my_team_deadline_counter).text.toString().takeIf { it.isNotEmpty() } }.isNotEmpty())
        // The team changes elsewhere: a starting midfielder is sold from another device.
        http("POST", "teams/2/Players/Transfer/", """{"Transfers":[{"OutTeamGameweekPlayerId":2072,"InPlayerId":35}]}""")
        // After the server-side transfer, the refresh must show the incoming player and drop the
        // outgoing one.
        pull(f)
        see(f.requireView(), "A. Gaber")
        assertFalse("T. Sherif" in texts(f.requireView()))
        // The spinner must be off again once the reload has finished.
        assertFalse(f.requireView().findViewById<SwipeRefreshLayout>(R.id.manage_team_refresh_layout).isRefreshing)
        // The panel's other tabs open.
        val pager = main.findViewById<ViewPager>(R.id.my_team_pager)
        // Tab 0 holds the stats and tab 2 the fixtures; each must load its own content.
        pager.currentItem = 0
        see(page<Stats>(main).requireView(), "Gameweek history")
        pager.currentItem = 2
        see(page<Fixtures>(main).requireView(), "Round 4")
    }

    @Test
    fun captainByTapAndViceByDragAreSaved() {
        val f = page<ManageMyTeamFragment>(startEn("omar@example.com", "OmarPass123"))
        see(f.requireView(), "Omar XI", "H. Zaki")
        // The current captain and vice are left out, so both new picks are true changes. Player
        // views carry their player ids as view ids.
        val starters = TeamPanelController.userTeam!!.players!!.filter { it.isStarting == true && it.isCaptain != true && it.isViceCaptain != true }
        val captain = starters[1].playerId!!
        val vice = starters[2].playerId!!
        // Captain mode is switched on first, and the tap that follows picks the captain.
        f.requireView().findViewById<View>(R.id.manage_team_captain_activator).performClick()
        f.requireView().findViewById<View>(captain).performClick()
        val dragged = f.requireView().findViewById<View>(vice)
        // The long click starts the drag that `drop` then completes on the vice-captain slot.
        dragged.performLongClick()
        drop(f.requireView().findViewById(R.id.vice_captain_view), dragged)
        save()
        // Polls the server until it stores the new vice. The next check needs exactly one captain,
        // and it must be the tapped player.
        waitFor { serverPlayers(1).takeIf { p -> p.any { it["PlayerId"].asInt == vice && it["IsViceCaptain"].asBoolean } } }
        assertTrue(serverPlayers(1).single { it["IsCaptain"].asBoolean }["PlayerId"].asInt == captain)
    }

    @Test
    fun benchSubstitutionIsSavedAndHelpShowsTheHint() {
        val main = startEn("nour@example.com", "RivalPass123")
        val f = page<ManageMyTeamFragment>(main)
        see(f.requireView(), "Nour Stars")
        f.requireView().findViewById<View>(R.id.manage_team_bench_btn).performClick()
        val bench = next(main) as SubstituteBench
        bench.findViewById<View>(R.id.substitute_help_layout).performClick()
        val hint = next(bench) as UserHintScreen
        // Reads the hint image view's internal `drawable` field; a non-null value means an image
        // was loaded.
        assertTrue(ReflectionHelpers.getField<Any?>(hint.findViewById(R.id.user_hint_gif_view), "drawable") != null)
        assertTrue(texts(hint.window.decorView).contains(hint.getString(R.string.substitute_hint)))
        // A bench defender (Y. Adel, 69) onto a starting defender (K. Salem, 32).
        drop(bench.findViewById(32), bench.findViewById(69))
        bench.findViewById<View>(R.id.substitute_bench_save).performClick()
        // Starters and bench are checked on the server's copy: 69 now starts and 32 no longer
        // does.
        waitFor { serverPlayers(3).takeIf { p -> p.any { it["PlayerId"].asInt == 69 && it["IsStarting"].asBoolean } } }
        assertTrue(serverPlayers(3).any { it["PlayerId"].asInt == 32 && !it["IsStarting"].asBoolean })
    }

    @Test
    fun powerUpsActivateAndDeactivateOnTheServer() {
        val f = page<ManageMyTeamFragment>(startEn("omar@example.com", "OmarPass123"))
        see(f.requireView(), "Omar XI")
        // Reads from the server the IsActive flag of the power-up with id 6; `single` throws
        // unless exactly one entry has that id.
        val tripleCaptainActive = { http("GET", "teams/1/powerups/gameweeks/105").getAsJsonObject("Item").getAsJsonArray("PowerUps")
            .map { it.asJsonObject }.single { it["PowerUpId"].asInt == 6 }["IsActive"].asBoolean }
        f.requireView().findViewById<View>(R.id.manage_team_power_ups_btn).performClick()
        f.requireView().findViewById<View>(R.id.power_ups_3captains_btn).performClick()
        // Confirming sends the request, and the dialog that follows must carry the confirmation
        // title before the server state is checked.
        confirmDialog()
        dialogSays(f.getString(R.string.confirm_msg_powerUp_dialog))
        assertTrue(tripleCaptainActive())

        // Tapped again while active, it offers to turn it off.
        f.requireView().findViewById<View>(R.id.manage_team_power_ups_btn).performClick()
        f.requireView().findViewById<View>(R.id.power_ups_3captains_btn).performClick()
        confirmDialog()
        dialogSays(f.getString(R.string.cancel_msg_powerUp_dialog))
        // A second confirm turns the power-up off on the server.
        assertFalse(tripleCaptainActive())

        // Bench boost was used in gameweek 2: unavailable.
        f.requireView().findViewById<View>(R.id.manage_team_power_ups_btn).performClick()
        // The unavailable power-up must answer with a snackbar rather than a dialog.
        says(f.getString(R.string.unavailable_power_up)) { f.requireView().findViewById<View>(R.id.power_ups_benchBoost_btn).performClick() }
    }

    @Test
    fun playerStatisticsOpenFromThePitch() {
        val main = startEn("omar@example.com", "OmarPass123")
        val f = page<ManageMyTeamFragment>(main)
        see(f.requireView(), "H. Zaki")
        // Player 64's view on the pitch opens its statistics screen.
        f.requireView().findViewById<View>(64).performClick()
        val info = next(main) as PlayerStatisticsInfo
        val shown = see(info.window.decorView, "Hamza Zaki", "Canal Eagles")
        assertTrue(shown.containsAll(listOf("Forward", "Minutes Played", "Gameweek history", "Recent matches", "Upcoming matches", "Nile Stars")))
    }

    @Test
    fun refusedSaveShowsTheServersMessageAndRestoresThePicks() {
        val f = page<ManageMyTeamFragment>(startEn("omar@example.com", "OmarPass123"))
        see(f.requireView(), "Omar XI", "H. Zaki")
        // The current captain is remembered so the restore can be checked after the refusal.
        val captain = TeamPanelController.userTeam!!.players!!.single { it.isCaptain == true }.playerId!!
        val other = TeamPanelController.userTeam!!.players!!.first { it.isStarting == true && it.isCaptain != true && it.isViceCaptain != true }.playerId!!
        f.requireView().findViewById<View>(R.id.manage_team_captain_activator).performClick()
        f.requireView().findViewById<View>(other).performClick()
        // Meanwhile a bench forward is sold from another device.
        http("POST", "teams/1/Players/Transfer/", """{"Transfers":[{"OutTeamGameweekPlayerId":1012,"InPlayerId":11}]}""")
        // Save sends the captain change while the server's squad differs, and the server's refusal
        // text must appear.
        says("These are not your team's players") { save() }
        assertEquals(captain, TeamPanelController.userTeam!!.players!!.single { it.isCaptain == true }.playerId)
        // Both the controller's data and the pitch badge must show the old captain again.
        assertTrue(f.requireView().findViewById<View>(captain).findViewById<View>(R.id.player_captain).isShown)
    }

    @Test
    fun benchKeepsTheFormationMinimums() {
        val main = startEn("mariam@example.com", "RivalPass123")
        val f = page<ManageMyTeamFragment>(main)
        see(f.requireView(), "Mariam United")
        f.requireView().findViewById<View>(R.id.manage_team_bench_btn).performClick()
        val bench = next(main) as SubstituteBench
        // Four defenders start: a forward may come on for one (4 > 3)...
        drop(bench.findViewById(6), bench.findViewById(39))
        // ...but then three is the minimum: a midfielder may not replace another defender.
        drop(bench.findViewById(3), bench.findViewById(33))
        bench.findViewById<View>(R.id.substitute_bench_save).performClick()
        // Waits for forward 39 to start. Defender 3 must still start, defender 6 must be benched,
        // and midfielder 33 must not have come on.
        val starting = waitFor { serverPlayers(5).filter { it["IsStarting"].asBoolean }.map { it["PlayerId"].asInt }.takeIf { 39 in it } }
        assertTrue(3 in starting && 6 !in starting && 33 !in starting)
    }

    @Test
    fun refusedPowerUpShowsTheServersMessage() {
        val f = page<ManageMyTeamFragment>(startEn("karim@example.com", "RivalPass123"))
        see(f.requireView(), "Karim Kings")
        f.requireView().findViewById<View>(R.id.manage_team_power_ups_btn).performClick()
        f.requireView().findViewById<View>(R.id.power_ups_3captains_btn).performClick()
        // Meanwhile bench boost is turned on from another device.
        http("POST", "teams/2/powerups/24/activate")
        // Confirming after the server-side activation must show the server's refusal as the dialog
        // title.
        confirmDialog()
        dialogSays("Only one power-up can be active in a gameweek")
    }
}
