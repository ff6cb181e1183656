/*
 * Drives the transfers flow of the app under Robolectric: the squad page, selling a squad player
 * to open the replacement list for his position, buying, the TransfersConfirmation screen, and
 * then the results on the server (through http and serverPlayers) and in My Team. The private
 * helpers are used in the order squad, sell, buy, confirmation, finishInto, and each one taps a
 * view and then waits. The waits are on the TransfersPanel state (activePlayers, currentPage),
 * read through the class rather than a fragment, or on the next started activity. row and buy read
 * whatever list activePlayers holds after the last wait.
 */
package com.talredex

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Data.Shared
import com.talredex.fer2etak.MyTeamPanel.ManageMyTeamFragment
import com.talredex.fer2etak.MyTeamPanel.PlayerStatisticsInfo
import com.talredex.fer2etak.R
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel
import com.talredex.fer2etak.TransfersPanel.PlayersTransfersFragment
import com.talredex.fer2etak.TransfersPanel.SquadTransfersFragment
import com.talredex.fer2etak.TransfersPanel.TransfersConfirmation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.talredex.MyTeamPages.startEn
import com.talredex.MyTeamPages.page
import com.talredex.MyTeamPages.see
import com.talredex.MyTeamPages.says
import com.talredex.MyTeamPages.http
import com.talredex.MyTeamPages.serverPlayers

// A phone's height: the players page's counters leave no room for the list on Robolectric's default 470dp.
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner::class)
class TransfersTest : AppHarness() {
    /**
     * Opens the transfers tab and waits until the deadline counter has text before returning.
     * Callers read the bank and chip texts only after that.
     */
    private fun squad(main: Activity): SquadTransfersFragment {
        main.findViewById<View>(R.id.main_transfers_content_layout).performClick()
        val squad = page<SquadTransfersFragment>(main)
        waitFor { squad.requireView().findViewById<TextView>(R.id.squad_deadline_counter).text.toString().takeIf { it.isNotEmpty() } }
        return squad
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Taps squad player [out], waits for the players of his position and returns the players page. */
    private fun sell(main: Activity, squad: SquadTransfersFragment, out: Int): PlayersTransfersFragment {
        // out is used as a view id inside the squad page (52, 25, 35 in the tests). If no view has
        // that id, findViewById gives null and performClick throws.
        squad.requireView().findViewById<View>(out).performClick()
        val players = page<PlayersTransfersFragment>(main)
        // Requires both a players list and page 2. The back-press test waits for page 1 to know
        // the squad page is showing again.
        waitFor { TransfersPanel.activePlayers?.takeIf { TransfersPanel.currentPage == 2 } }
        return players
    }

    /** The list row of player [id], scrolled into view. */
    private fun row(players: PlayersTransfersFragment, id: Int): View {
        val list = players.requireView().findViewById<RecyclerView>(R.id.players_transfers_listView)
        // indexOfFirst gives -1 if id is not in activePlayers. No view holder exists for -1, so
        // the wait below never gets a row.
        val position = TransfersPanel.activePlayers!!.indexOfFirst { it.playerId == id }
        // Rows outside the visible part of a RecyclerView have no view holder, so the list is
        // scrolled first and the holder is awaited after layout.
        list.scrollToPosition(position)
        return waitFor { list.findViewHolderForAdapterPosition(position)?.itemView }
    }

    /**
     * Buying is a tap on the row's status area, not on the row itself. The tests read the bank
     * text right after it without a wait.
     */
    private fun buy(players: PlayersTransfersFragment, id: Int) = row(players, id).findViewById<View>(R.id.player_status_item_layout).performClick()

    /**
     * Robolectric records started activities but does not launch them. So the confirmation is
     * built here from the intent main started, and that intent is returned too, so finishInto can
     * match the result to the request.
     */
    private fun confirmation(main: Activity, players: PlayersTransfersFragment): Pair<Intent, TransfersConfirmation> {
        players.requireView().findViewById<View>(R.id.players_transfers_confirm_btn).performClick()
        // Reading nextStartedActivity also takes the intent off the queue, so a later read gives
        // the next one or null.
        val intent = waitFor { shadowOf(main).nextStartedActivity }
        return intent to Robolectric.buildActivity(TransfersConfirmation::class.java, intent).setup().get()
    }

    /** Hands the finished confirmation's result back to the screen that started it. */
    private fun finishInto(main: Activity, request: Intent, done: Activity) {
        waitFor { done.isFinishing.takeIf { it } }
        // receiveResult looks up the request code of the request intent and calls main's
        // onActivityResult with the confirmation's result code and data, as a real return would.
        shadowOf(main).receiveResult(request, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    /**
     * Searches the tree depth first for a TextView whose text equals text. Each miss throws
     * NoSuchElementException, and runCatching turns a child's miss into null. firstNotNullOf takes
     * the first hit and throws NoSuchElementException itself when no child has one, which includes
     * an empty group.
     */
    private fun withText(v: View, text: String): View = when {
        v is TextView && v.text.toString() == text -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOf { i -> runCatching { withText(v.getChildAt(i), text) }.getOrNull() }
        else -> throw NoSuchElementException(text)
    }

    private fun swipe(list: RecyclerView, position: Int) {
        // Waits for the row to be laid out, with width > 0; otherwise every coordinate below would
        // be 0 and the drag would move nowhere.
        val item = waitFor { list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.width > 0 } }
        // item.top is relative to the list and the events are sent to the list, so y is the row's
        // vertical middle in the list's coordinates.
        val y = item.top + item.height / 2f
        // Fakes a right-to-left drag: down at 90% of the row's width, ten moves of 8% each, 10 ms
        // apart, then up at 110 ms. For a width of 1000, x goes from 900 to 820 and so on down to
        // 100, a drag of 800 pixels.
        var x = item.width * 0.9f
        val t0 = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) {
            x -= item.width * 0.08f
            list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 110, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun squadShowsBankTransfersChipsAndDeadlineAndBackReturnsToIt() {
        val main = startEn("mariam@example.com", "RivalPass123")
        val squad = squad(main)
        val v = squad.requireView()
        see(v, "M. Zaki", "Y. Ragab", "O. Adel")
        // The bank and the free, joker and free-hit counts as the squad page shows them for this
        // team.
        assertEquals("12.5", text(v, R.id.squad_bank_text))
        assertEquals("2", text(v, R.id.squad_free_text))
        assertEquals("1", text(v, R.id.squad_joker_text))
        assertEquals("1", text(v, R.id.squad_freehit_text))
        // Selling player 52 raises the bank shown on the squad view from 12.5 to 18.0, that is by
        // 5.5. Going back then returns it to 12.5, so the sale is not kept.
        sell(main, squad, 52)
        assertEquals("18.0", text(v, R.id.squad_bank_text))
        main.onBackPressed()
        waitFor { TransfersPanel.currentPage.takeIf { it == 1 } }
        assertEquals("12.5", text(v, R.id.squad_bank_text))
    }

    @Test
    fun replacementListHasThePositionsPlayersAndTheirStatistics() {
        val main = startEn("youssef@example.com", "RivalPass123")
        val players = sell(main, squad(main), 25)
        val v = players.requireView()
        // Selling player 25 lists only players whose position is 4.
        assertTrue(TransfersPanel.activePlayers!!.all { it.position == 4 })
        assertEquals("Karim Kamal", text(v, R.id.players_transfers_current_name))
        // The club filter: the forwards of Nile Stars.
        v.findViewById<View>(R.id.players_transfers_club_filter).performClick()
        val clubs = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(clubs.isShowing)
        // Clicks the dialog row at the index of club id 1 in Shared.filterPlayersClubs, so the
        // dialog must list clubs in that same order.
        clubs.listView.performItemClick(null, Shared.filterPlayersClubs!!.indexOfFirst { it.id == 1 }, 0)
        waitFor { TransfersPanel.activePlayers?.takeIf { list -> list.map { it.playerId }.toSet() == setOf(11, 12, 13) } }
        buy(players, 11)
        assertEquals("15.0", text(v, R.id.players_transfers_bank_text))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.players_transfers_one_more_btn).visibility)
        // The info icon of row 13 starts PlayerStatisticsInfo, whose window shows that player's
        // full name.
        row(players, 13).findViewById<View>(R.id.player_status_item_info).performClick()
        val info = next(main) as PlayerStatisticsInfo
        see(info.window.decorView, "Mohamed Zaki")
    }

    @Test
    fun injuredPlayersIconsFollowTheirChanceOfPlaying() {
        val main = startEn("youssef@example.com", "RivalPass123")
        val players = sell(main, squad(main), 31)
        // createdFromResId is the drawable resource the ImageView's drawable was created from, as
        // recorded by Robolectric. row also scrolls to the player first.
        fun icon(id: Int) = shadowOf(row(players, id).findViewById<ImageView>(R.id.player_status_item_injured).drawable).createdFromResId
        // The lower the chance, the graver the icon.
        assertEquals(R.drawable.inj_dark_orange, icon(5))
        assertEquals(R.drawable.inj_yellow, icon(44))
    }

    @Test
    fun confirmedTransferReachesTheServerAndMyTeam() {
        val main = startEn("omar@example.com", "OmarPass123")
        val players = sell(main, squad(main), 52)
        buy(players, 11)
        val (request, confirm) = confirmation(main, players)
        val list = confirm.findViewById<RecyclerView>(R.id.transfer_confirmation_listView)
        see(list, "Mahmoud Zaki", "Hassan Ragab")
        // Swiping the only transfer away marks it deleted. With no transfer left, the confirm
        // layout is disabled until undo brings the row back.
        swipe(list, 0)
        see(list, confirm.getString(R.string.deleted))
        assertFalse(confirm.findViewById<View>(R.id.transfer_confirmation_confirm_layout).isEnabled)
        // Undo is found by its text inside the list.
        withText(list, confirm.getString(R.string.undo)).performClick()
        see(list, "Hassan Ragab")
        assertTrue(confirm.findViewById<View>(R.id.transfer_confirmation_confirm_layout).isEnabled)
        confirm.findViewById<View>(R.id.transfer_confirmation_confirm_layout).performClick()
        // The server and My Team checks come only after the confirmation has finished and main has
        // received its result.
        finishInto(main, request, confirm)
        val team = serverPlayers(1).map { it["PlayerId"].asInt }
        assertTrue(11 in team && 52 !in team)
        // The transfer statistics of gameweek 105 for team 1 count one free transfer still
        // available after this transfer.
        val stats = http("GET", "teams/1/gameweeks/105/statistics/transfers").getAsJsonObject("Item")
        assertEquals(1, stats["NumberOfFreeTransfersAvailable"].asInt)
        main.findViewById<View>(R.id.main_my_team_content_layout).performClick()
        val myTeam = page<ManageMyTeamFragment>(main)
        // My Team shows short names: the bought player is in and the sold one is gone.
        see(myTeam.requireView(), "H. Ragab")
        assertFalse("M. Zaki" in texts(myTeam.requireView()))
    }

    @Test
    fun replacementRulesShowTheirMessages() {
        // Tarek Town spends most of its bank elsewhere first: 4.5 left.
        http("POST", "teams/6/Players/Transfer/", """{"Transfers":[{"OutTeamGameweekPlayerId":6038,"InPlayerId":37}]}""")
        val main = startEn("tarek@example.com", "RivalPass123")
        val players = sell(main, squad(main), 35)
        val confirm = players.requireView().findViewById<View>(R.id.players_transfers_confirm_btn)
        // Buying back the player just sold is refused.
        says(players.getString(R.string.you_have_this_player)) { buy(players, 35) }
        // Buying player 62 is refused with the three-players-per-team limit message.
        says(players.getString(R.string.max_players_same_team, 3)) { buy(players, 62) }
        // Confirming before any player is bought is refused.
        says(players.getString(R.string.select_player_in)) { confirm.performClick() }
        buy(players, 21)
        // The page accepts a purchase that takes the bank to -0.5; the shortfall is refused only
        // at confirm.
        assertEquals("-0.5", text(players.requireView(), R.id.players_transfers_bank_text))
        says(players.getString(R.string.bank_not_sufficient)) { confirm.performClick() }
        // None of the refused confirms started a TransfersConfirmation.
        assertTrue(shadowOf(main).nextStartedActivity == null)
    }

    @Test
    fun chipsFollowTheirLocksAndFreeHitReachesTheServer() {
        val main = startEn("karim@example.com", "RivalPass123")
        val squad = squad(main)
        assertEquals(main.getString(R.string.unavailable), text(squad.requireView(), R.id.squad_joker_text))
        val players = sell(main, squad, 72)
        buy(players, 22)
        val (request, confirm) = confirmation(main, players)
        // With the joker unavailable for this team, its layout on the confirmation is disabled
        // while free hit stays enabled.
        assertFalse(confirm.findViewById<View>(R.id.transfer_confirmation_useJoker_layout).isEnabled)
        assertTrue(confirm.findViewById<View>(R.id.transfer_confirmation_useFreehit_layout).isEnabled)
        // Tapping free hit alone ends the confirmation; finishInto below waits for it to finish.
        confirm.findViewById<View>(R.id.transfer_confirmation_useFreehit_layout).performClick()
        finishInto(main, request, confirm)
        assertTrue(http("GET", "teams/2/gameweeks/105/statistics/transfers").getAsJsonObject("Item")["IsFreeHitActive"].asBoolean)
        assertTrue(serverPlayers(2).any { it["PlayerId"].asInt == 22 })
        // The squad page then shows free hit as active, after a wait.
        waitFor { text(squad.requireView(), R.id.squad_freehit_text).takeIf { it == main.getString(R.string.active) } }
    }

    @Test
    fun refusedTransferShowsTheServersMessage() {
        val main = startEn("nour@example.com", "RivalPass123")
        val players = sell(main, squad(main), 35)
        buy(players, 33)
        // The request intent is not kept, since this confirmation is expected to stay open.
        val (_, confirm) = confirmation(main, players)
        // Meanwhile the same player is sold from another device.
        http("POST", "teams/3/Players/Transfer/", """{"Transfers":[{"OutTeamGameweekPlayerId":3035,"InPlayerId":34}]}""")
        // The server's own text is matched as a literal, not as a string resource.
        says("That player is not in your team") { confirm.findViewById<View>(R.id.transfer_confirmation_confirm_layout).performClick() }
        assertFalse(confirm.isFinishing)
    }
}
