/*
 * Exercises the league-information screen under Robolectric. Each test signs in, opens the screen
 * through the main drawer and chooses free or premium on page 0. Most tests then pick a league on
 * page 1 and check later pager pages against the values LeagueInfoController stores as its
 * requests complete. Pages are reached through the pager's FragmentPagerItemAdapter, so `page(i)`
 * only works once that page's fragment has a view. Loading is asynchronous, so each check is
 * handed to waitFor as a block that returns null, usually via takeIf, until its condition holds.
 */
package com.talredex

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talredex.CreateTeamPages.Companion.snack
import com.talredex.CreateTeamPages.Companion.startInEnglish
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.talredex.Data.Payloads.HighlightedTeam
import com.talredex.Data.Payloads.PlayerTransfer
import com.talredex.fer2etak.CreateTeam.CreateTeamMainActivity
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.LeagueInfo.LeagueInfoMainActivity
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LeagueInfoTest : AppHarness() {
    /**
     * The activity under test, assigned in openLeagueInfo. Every test must call openLeagueInfo
     * before touching any helper, or the lateinit access throws.
     */
    private lateinit var a: Activity
    /**
     * Kept so playerAvailability can drive the activity's lifecycle to pause, stop and destroy by
     * itself.
     */
    private lateinit var info: ActivityController<LeagueInfoMainActivity>
    /**
     * A getter rather than a stored value, so each use looks the pager up again in whatever `a`
     * currently is.
     */
    private val pager get() = a.findViewById<ViewPager>(R.id.league_info_pager)
    /**
     * requireView throws while the fragment at position i has no view, so callers use it only on
     * pages that are already created.
     */
    private fun page(i: Int): View = (pager.adapter as FragmentPagerItemAdapter).getPage(i).requireView()

    /** Omar opens league info from the main screen's drawer and picks free or premium. */
    private fun openLeagueInfo(premium: Boolean) {
        // The cast fails if signing in lands on any screen other than MainFer2etak.
        val main = startInEnglish(this, "omar@example.com", "OmarPass123") as MainFer2etak
        // Calls the drawer's click handler directly with an item carrying identifier 6, so the
        // drawer never has to be opened.
        main.onItemClick(null, 0, PrimaryDrawerItem().withIdentifier(6L))
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // stays null until main starts one, so waitFor polls it.
        val intent = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(LeagueInfoMainActivity::class.java.name, intent.component!!.className)
        // The recorded intent is launched by hand; setup() takes the new activity through create,
        // start and resume so its views exist.
        info = Robolectric.buildActivity(LeagueInfoMainActivity::class.java, intent).setup()
        a = info.get()
        // Page 0 is the subscription choice; the premium path takes the seasonal premium button.
        page(0).findViewById<View>(if (premium) R.id.subscription_premium_seasonal else R.id.subscription_free).performClick()
    }

    /**
     * `id` is a league cell's view id in page 1's table. Cells exist only after the leagues load,
     * hence the wait; pickAFreeLeague shows that id 1 selects "Classic League".
     */
    private fun pickLeague(id: Int) {
        waitFor { page(1).findViewById<View>(id) }.performClick()
        // The skip button moves the pager on. The wait below ends only when currentItem is 2,
        // because takeIf yields null for any other page.
        page(1).findViewById<View>(R.id.league_pick_skip_btn).performClick()
        waitFor { pager.currentItem.takeIf { it == 2 } }
    }

    /**
     * Every text shown anywhere on page i, as collected by texts.
     */
    private fun shown(i: Int) = texts(page(i))

    /**
     * Waits until page i's transfer list shows the player names of the first two expected
     * transfers, or all of them if there are fewer. A null expected list never satisfies the
     * condition.
     */
    private fun transferRows(i: Int, expected: List<PlayerTransfer>?): List<String> {
        val list = page(i).findViewById<ListView>(R.id.transfers_out_listView)
        return waitFor { texts(list).takeIf { expected != null && it.containsAll(expected.take(2).map { t -> t.playerName!! }) } }
    }

    @Test
    fun premiumLeaguesAreListed() {
        openLeagueInfo(premium = true)
        waitFor { shown(1).takeIf { "Gold League" in it } }
        assertTrue("Subscribed" in shown(1))
        assertTrue("Classic League" !in shown(1))
    }

    @Test
    fun pickAFreeLeague() {
        openLeagueInfo(premium = false)
        waitFor { shown(1).takeIf { "Classic League" in it } }
        assertTrue("Free" in shown(1))
        // The leagues fill rows of three, the last one padded with empty cells.
        val table = page(1).findViewById<TableLayout>(R.id.pick_league_table)
        // Each table row must hold exactly three cells, e.g. four leagues make two rows of three,
        // with two padding cells in the last row.
        assertEquals(List(table.childCount) { 3 }, (0 until table.childCount).map { (table.getChildAt(it) as ViewGroup).childCount })
        assertEquals(View.VISIBLE, page(1).findViewById<View>(R.id.league_sample_team_icon).visibility)
        pickLeague(1)
        // The selection is held in a static on the controller, so it can be read without going
        // through the view.
        assertEquals("Classic League", LeagueInfoController.selectedLeague?.name)
        // Page 2 must then name the chosen league.
        waitFor { shown(2).takeIf { "Classic League" in it } }
    }

    @Test
    fun leagueInformation() {
        openLeagueInfo(premium = false)
        pickLeague(1)
        val table = page(2).findViewById<TableLayout>(R.id.league_information_tableLayout)
        // Yields the row count only once the table has any rows; an empty table makes takeIf
        // return null and the wait continues.
        val rows = waitFor { table.childCount.takeIf { it > 0 } }
        // These controller values are null until their replies arrive, so each one is waited for
        // rather than read.
        val stats = waitFor { LeagueInfoController.gameweekStatistics }
        val players = waitFor { LeagueInfoController.gameweekHighlightedPlayers }
        val gameweek = LeagueInfoController.selectedLeague!!.currentGameweek!!.gameweekNumber.toString()
        // Numbers are looked for in their toString form; e.g. a highest team score of 87 must
        // appear as the text "87".
        waitFor { shown(2).takeIf { it.containsAll(listOf(gameweek, stats.highestTeamPoints.toString(), stats.numberOfTransfers.toString(),
            players.bestPlayer!!.name!!, players.mostSelectedCaptain!!.name!!)) } }
        // The table holds one more row than there are match days, e.g. 3 match days give 4 rows.
        assertEquals(LeagueInfoController.gameweekStatus!!.matchDays!!.size + 1, rows)
        // Page 2's own skip button is hidden.
        assertEquals(View.GONE, page(2).findViewById<View>(R.id.league_info_skip_btn).visibility)
    }

    @Test
    fun teamOfTheWeekDreamTeamAndMostSelected() {
        openLeagueInfo(premium = false)
        pickLeague(1)
        // Jumps straight to the highlights page without swiping.
        pager.currentItem = 3
        val pitch = listOf(R.id.highlights_1_layout, R.id.highlights_2_layout, R.id.highlights_3_layout, R.id.highlights_4_layout)
        // Reads the names placed in the four pitch rows, through pitchNames.
        fun names() = pitchNames(pitch.map { page(3).findViewById<LinearLayout>(it) })
        // Sorted so the comparison with the pitch does not depend on the order of the team data.
        fun HighlightedTeam.names() = toPlayers().map { it.nickname!! }.sorted()
        val points = page(3).findViewById<TextView>(R.id.highlights_total_points_number)
        val week = waitFor { LeagueInfoController.teamOfWeek }
        // The points label starts with the stat truncated to an Int and followed by a space, e.g.
        // a stat of 72.5 must show "72 ".
        waitFor { points.text.takeIf { it.startsWith("${week.stat!!.toInt()} ") } }
        assertEquals(week.names(), names())
        val dream = waitFor { LeagueInfoController.dreamTeam }
        // Next switches to the dream team. The checks below read the view at once because the
        // dream team has already loaded.
        page(3).findViewById<View>(R.id.highlights_next_team_layout).performClick()
        assertTrue(points.text.startsWith("${dream.stat!!.toInt()} "))
        assertEquals(dream.names(), names())
        val most = waitFor { LeagueInfoController.mostSelectedTeam }
        // Previous, pressed from the dream team, shows the most-selected team. Its points row is
        // kept in the layout but at alpha 0, so it is invisible.
        page(3).findViewById<View>(R.id.highlights_previous_team_layout).performClick()
        assertEquals(0f, page(3).findViewById<View>(R.id.highlights_points_layout).alpha)
        assertEquals(most.names(), names())
    }

    @Test
    fun playerAvailability() {
        openLeagueInfo(premium = false)
        pickLeague(1)
        pager.currentItem = 4
        val list = page(4).findViewById<RecyclerView>(R.id.info_players_status_listView)
        // Waits until the adapter's item count matches the controller's items and at least one row
        // has been laid out.
        val status = waitFor { LeagueInfoController.playersStatus?.takeIf { list.adapter?.itemCount == it.items?.size && list.childCount > 0 } }
        assertTrue(status.items!![0].playerName in texts(list))
        // Scrolling to the last loaded row must bring in further pages until the controller's
        // current page equals the total page count the first reply reported.
        list.scrollToPosition(status.items!!.size - 1)
        waitFor { texts(list).takeIf { status.items!!.last().playerName in it } }
        assertEquals(status.paging!!.totalPages, LeagueInfoController.playersStatus!!.paging!!.currentPage)
        // The captured status's item count must still match the adapter after paging.
        assertEquals(status.items!!.size, list.adapter!!.itemCount)
        // Left while the first page is asked for again, its reply comes after the view is gone.
        pager.currentItem = 3
        pager.currentItem = 4
        // Queued behind the page's own request, the activity goes before any reply can.
        Handler(Looper.getMainLooper()).post { info.pause().stop().destroy() }
        // Completes once the controller holds a status object other than the captured one, i.e.
        // the reply that came after destroy was still stored.
        waitFor { LeagueInfoController.playersStatus?.takeIf { it !== status } }
    }

    @Test
    fun gameweekAndSeasonTransfers() {
        openLeagueInfo(premium = false)
        pickLeague(1)
        pager.currentItem = 5
        // Page 5 opens on the gameweek transfers out and must show the first names of that list.
        transferRows(5, waitFor { LeagueInfoController.gameweekTransfersOut?.takeIf { it.isNotEmpty() } })
        // The "in" label switches the same ListView to transfers in.
        page(5).findViewById<View>(R.id.transfers_history_in_label).performClick()
        transferRows(5, waitFor { LeagueInfoController.gameweekTransfersIn?.takeIf { it.isNotEmpty() } })
        // Selected again, the page shows the tab that is chosen.
        pager.currentItem = 6
        pager.currentItem = 5
        // No wait on the controller here, because the transfers in are already loaded.
        transferRows(5, LeagueInfoController.gameweekTransfersIn)
        pager.currentItem = 6
        // Page 6 repeats the out/in switch for the season-wide transfer lists.
        transferRows(6, waitFor { LeagueInfoController.overallTransfersOut?.takeIf { it.isNotEmpty() } })
        page(6).findViewById<View>(R.id.transfers_history_in_label).performClick()
        transferRows(6, waitFor { LeagueInfoController.overallTransfersIn?.takeIf { it.isNotEmpty() } })
        // For the free league the skip layout on page 6 is hidden and only the finish button
        // remains; the premium test below expects it to be visible.
        assertEquals(View.GONE, page(6).findViewById<View>(R.id.info_transfers_history_skip_layout).visibility)
        page(6).findViewById<View>(R.id.info_transfers_history_finish_btn).performClick()
        // Finishing closes the league-info activity itself.
        assertTrue(a.isFinishing)
    }

    @Test
    fun createTeamInASubscriptionOnlyLeagueIsRefusedUnpaid() {
        openLeagueInfo(premium = true)
        // In the premium list, the cell with view id 2 is the subscription-only league.
        pickLeague(2)
        pager.currentItem = 6
        assertEquals(View.VISIBLE, page(6).findViewById<View>(R.id.info_transfers_history_skip_layout).visibility)
        // Skipping from page 6 starts team creation, and `next(a)` takes that started screen.
        page(6).findViewById<View>(R.id.info_transfers_history_skip_btn).performClick()
        val p = CreateTeamPages(this, next(a))
        assertEquals(CreateTeamMainActivity::class.java, p.a.javaClass)
        p.landing(); p.club(4)
        assertTrue("Subscribed" in texts(p.page(2)))
        // A subscription league asks for a code, so its code field must be visible.
        assertEquals(View.VISIBLE, p.page(2).findViewById<EditText>(R.id.select_team_subscription_code_editText).visibility)
        p.name("Omar Gold", "GOLD-2024")
        p.completeAndConfirm()
        // The refusal arrives as a snackbar, which is polled until it shows the exact text.
        waitFor { snack().takeIf { it == "The subscription code is not valid" } }
        // After the refusal the creation pager stays on page 4 and does not move on.
        assertEquals(4, p.pager.currentItem)
    }
}
