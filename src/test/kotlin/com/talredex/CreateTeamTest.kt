/*
 * Drives the create-team flow through its screens as a user would, against the local server from
 * AppHarness. CreateTeamPages wraps one running CreateTeamMainActivity: it finds the pager's
 * pages, taps their views and waits on CreateTeamController's static state or the pager's position
 * after each step. Its steps must run in page order: landing, club, name, the player picks, then
 * the substitutes and preview. Tests check the controller, the snackbar text in Shared and what
 * the server stored, which they read back with direct HTTP calls.
 */
package com.talredex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.talredex.Data.Shared
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.CreateTeam.CreateTeamMainActivity
import com.talredex.fer2etak.CreateTeam.SubstituteSelection
import com.talredex.fer2etak.CreateTeam.TermsAndConditions
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.MyTeamPanel.PlayerStatisticsInfo
import com.talredex.fer2etak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import com.google.android.material.R as MR
import com.talredex.CreateTeamPages.Companion.bench
import com.talredex.CreateTeamPages.Companion.pickInDialog
import com.talredex.CreateTeamPages.Companion.serverCall
import com.talredex.CreateTeamPages.Companion.snack
import com.talredex.CreateTeamPages.Companion.squad
import com.talredex.CreateTeamPages.Companion.startInEnglish

/** Drives the create-team pages as a person would. */
internal class CreateTeamPages(private val h: AppHarness, val a: Activity) {
    /**
     * The squad data and the server helpers here need no pages instance, so tests can use them
     * before any activity exists.
     */
    companion object {
        /** A squad within the bank and the club limit, by position, and a bench of one of each position. */
        val squad = mapOf(1 to listOf(1, 27), 2 to listOf(56, 68, 69, 16, 43), 3 to listOf(35, 47, 72, 61, 9), 4 to listOf(11, 24, 38))
        /**
         * The bench holds one id from each of positions 1 to 4, in that order.
         */
        val bench = listOf(27, 56, 9, 11)

        /**
         * Reads the text of the last snackbar kept in Shared through the Material library's text
         * id. It gives null when there has been no snackbar.
         */
        fun snack() = Shared.mMsgSnackBar?.view?.findViewById<TextView>(MR.id.snackbar_text)?.text?.toString()

        fun startInEnglish(h: AppHarness, email: String, password: String): Activity {
            // The language is written before the splash starts, so the English texts asserted by
            // the tests are in place.
            Shared.preferences?.edit()?.putString("fer2etak_language", "en")?.commit()
            return h.start(email, password)
        }

        /** Sends [json] to the stand-in server and returns its reply. */
        fun serverCall(method: String, path: String, json: String): JsonObject {
            // This goes straight to the server, not through the app's service, so tests can read
            // back what the server stored.
            val c = URL(AppHarness.server.baseUrl + path).openConnection() as HttpURLConnection
            c.requestMethod = method; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
            // HttpURLConnection throws on an error status here, so a failed call fails the test
            // instead of returning a body.
            return c.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
        }

        /**
         * The latest dialog must be an AlertDialog with a list; otherwise the cast throws.
         */
        fun pickInDialog(index: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
    }

    /**
     * Waits until the pager has its adapter, since the pages do not exist before then.
     */
    val pager: ViewPager = h.waitFor { a.findViewById<ViewPager>(R.id.create_team_pager).takeIf { it.adapter != null } }
    /**
     * Page i is a fragment; requireView throws if its view has not been created yet.
     */
    fun page(i: Int): View = (pager.adapter as FragmentPagerItemAdapter).getPage(i).requireView()
    fun waitPage(i: Int) = h.waitFor { pager.currentItem.takeIf { it == i } }

    fun landing() {
        // The city text is filled only once the stored profile is shown, so proceeding earlier
        // would send an empty form.
        h.waitFor { page(0).findViewById<TextView>(R.id.create_tvSelectCity).text.takeIf { it.isNotEmpty() } }
        page(0).findViewById<View>(R.id.proceed_btn).performClick()
        waitPage(1)
    }

    fun club(id: Int) {
        // The id is a club view's id on page 1. Once a club is chosen, the skip button moves on to
        // page 2.
        page(1).findViewById<View>(id).performClick()
        page(1).findViewById<View>(R.id.fav_club_pick_skip_btn).performClick()
        waitPage(2)
    }

    fun name(name: String, code: String? = null) {
        page(2).findViewById<EditText>(R.id.select_team_name_editText).setText(name)
        // The code field is typed into only when a code is given, which leaves the controller's
        // code empty otherwise.
        code?.let { page(2).findViewById<EditText>(R.id.select_team_subscription_code_editText).setText(it) }
        // The terms box must be ticked, or the page stays put and shows the terms message.
        page(2).findViewById<CheckBox>(R.id.select_team_agree_checkbox).isChecked = true
        page(2).findViewById<View>(R.id.create_team_proceed_btn).performClick()
        waitPage(3)
    }

    fun tab(position: Int) {
        // Positions 1 to 4 map to these tabs in list order, so position 1 opens the goalkeepers
        // tab.
        val tabs = listOf(R.id.players_selection_goalKeepers_layout, R.id.players_selection_defenders_layout,
            R.id.players_selection_midFielders_layout, R.id.players_selection_forwards_layout)
        page(3).findViewById<View>(tabs[position - 1]).performClick()
        // Waits until every listed player has the tab's position, so a list left over from another
        // tab is never tapped.
        h.waitFor { CreateTeamController.activePlayers?.takeIf { l -> l.isNotEmpty() && l.all { it.position == position } } }
    }

    /** Scrolls the player list to [playerId] and taps its row. */
    fun tapPlayer(playerId: Int) {
        val rv = page(3).findViewById<RecyclerView>(R.id.players_selection_listView)
        // An index in the controller's list is taken as the row's adapter position.
        val i = h.waitFor { CreateTeamController.activePlayers?.indexOfFirst { it.playerId == playerId }?.takeIf { it >= 0 } }
        // The row must be scrolled into view before its holder exists, so the next line waits for
        // that holder.
        rv.scrollToPosition(i)
        h.waitFor { rv.findViewHolderForAdapterPosition(i) }.itemView.findViewById<View>(R.id.player_status_item_layout).performClick()
    }

    /**
     * Map entries run in their order, so each position's tab is opened just before its ids are
     * tapped.
     */
    fun pick(players: Map<Int, List<Int>>) = players.forEach { (position, ids) -> tab(position); ids.forEach { tapPlayer(it) } }

    /**
     * The first press shows the review of the chosen team, and a second press moves on to page 4.
     */
    fun proceedPlayers() = page(3).findViewById<View>(R.id.players_selection_proceed_btn).performClick()

    /** Proceeds from the review to the preview, which opens the substitutes screen. */
    fun openSubstitutes(): Pair<Intent, Activity> {
        // A single press is made here, so the review must already be showing for the pager to
        // reach page 4.
        proceedPlayers()
        waitPage(4)
        val intent = h.waitFor { shadowOf(a).nextStartedActivity }
        // Robolectric only records the started intent, so the substitutes activity is built from
        // it here.
        return intent to Robolectric.buildActivity(SubstituteSelection::class.java, intent).setup().get()
    }

    fun benchPlayer(subs: Activity, playerId: Int) {
        // Uses the player's index in mySelectedTeam as its row in the substitutes list; an absent
        // id gives -1.
        val i = CreateTeamController.mySelectedTeam!!.indexOfFirst { it.playerId == playerId }
        subs.findViewById<ListView>(R.id.substitute_selection_listView).performItemClick(null, i, i.toLong())
    }

    fun saveBench(intent: Intent, subs: Activity) {
        subs.findViewById<View>(R.id.substitute_selection_save_button).performClick()
        // Hands the substitutes screen's result code and data back to the create-team activity, as
        // a returning activity would.
        shadowOf(a).receiveResult(intent, shadowOf(subs).resultCode, shadowOf(subs).resultIntent)
    }

    fun role(activator: Int, playerId: Int) {
        // The activator is tapped first, and then the player's view, whose view id on the preview
        // is the player id.
        page(4).findViewById<View>(activator).performClick()
        page(4).findViewById<View>(playerId).performClick()
    }

    fun confirm() = page(4).findViewById<View>(R.id.preview_confirm_creation).performClick()

    /** From the players page: the squad, its bench, [review] of the preview, captain and vice, then the team is sent. */
    fun completeAndConfirm(review: () -> Unit = {}) {
        // The first press shows the review, and openSubstitutes makes the second press.
        pick(squad); proceedPlayers()
        val (intent, subs) = openSubstitutes()
        bench.forEach { benchPlayer(subs, it) }
        saveBench(intent, subs)
        review()
        // Player 1 becomes captain and player 68 vice captain. Neither is in the bench, so both
        // are on the pitch.
        role(R.id.preview_captain_activator, 1)
        role(R.id.preview_vice_captain_activator, 68)
        confirm()
    }
}

/**
 * CreateTeamController's values and Shared outlive each test, so tests reset or wait for the state
 * they rely on instead of assuming a fresh one.
 */
@RunWith(RobolectricTestRunner::class)
class CreateTeamTest : AppHarness() {
    private fun laila() = CreateTeamPages(this, startInEnglish(this, "laila@example.com", "LailaPass123").also {
        // This user has a profile and no team yet, so the splash leads to the create-team screen.
        assertEquals(CreateTeamMainActivity::class.java, it.javaClass)
    })

    private fun lailaOnServer() =
        serverCall("POST", "users/login/", """{"Email":"laila@example.com","Password":"LailaPass123"}""").getAsJsonObject("Item").getAsJsonObject("User")

    @Test
    fun confirmProfileWithLookups() {
        val p = laila()
        val landing = p.page(0)
        waitFor { texts(landing).takeIf { "Egypt" in it && "Alexandria" in it } }
        landing.findViewById<View>(R.id.register_country_spinner).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // Index 2 is the third country in the dialog. The city list then narrows to a single
        // entry.
        pickInDialog(2)
        landing.findViewById<View>(R.id.register_city_spinner).performClick()
        val cities = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.listView.count == 1 } }
        assertEquals("Amman", cities.listView.adapter.getItem(0).toString())
        pickInDialog(0)
        assertEquals("Amman", landing.findViewById<TextView>(R.id.create_tvSelectCity).text.toString())
        landing.findViewById<EditText>(R.id.register_mobile_editText).setText("01112223334")
        landing.findViewById<View>(R.id.proceed_btn).performClick()
        p.waitPage(1)
        assertEquals("01112223334", lailaOnServer()["Mobile"].asString)
        // The server stores the picked country as id 3 and the city as id 6.
        assertEquals(3, lailaOnServer()["CountryId"].asInt)
        assertEquals(6, lailaOnServer()["CityId"].asInt)
    }

    @Test
    fun favouriteClubIsRequired() {
        val p = laila()
        p.landing()
        // Skipping before any club is picked shows the message and leaves the pager on page 1.
        p.page(1).findViewById<View>(R.id.fav_club_pick_skip_btn).performClick()
        assertEquals(p.a.getString(R.string.please_select_favorite_club), snack())
        assertEquals(1, p.pager.currentItem)
        p.club(2)
        assertEquals("Delta United", CreateTeamController.selectedFavouriteClub?.name)
    }

    @Test
    fun teamNameTermsAndCode() {
        val p = laila()
        p.landing(); p.club(2)
        // The plan label reads Free exactly once. The code field is hidden, and an empty code is
        // stored.
        assertEquals(listOf("Free"), texts(p.page(2)).filter { it == "Free" })
        assertEquals(View.GONE, p.page(2).findViewById<View>(R.id.select_team_subscription_code_editText).visibility)
        p.name("Laila Lions")
        assertEquals("Laila Lions", CreateTeamController.createdTeamName)
        assertEquals("", CreateTeamController.subscriptionCode)
    }

    @Test
    fun termsScreenOpensAndCloses() {
        val p = laila()
        p.landing(); p.club(2)
        p.page(2).findViewById<View>(R.id.select_team_terms).performClick()
        val terms = next(p.a)
        assertEquals(TermsAndConditions::class.java, terms.javaClass)
        assertTrue(texts(terms.window.decorView).isNotEmpty())
        terms.findViewById<View>(R.id.terms_close_btn).performClick()
        assertTrue(terms.isFinishing)
    }

    @Test
    fun playerListFiltersAndPaging() {
        // A new process starts with no filter lists; earlier classes in this JVM may have cached them (in Arabic).
        Shared.filterPlayersOrderBy = null; Shared.filterPlayersClubs = null; Shared.filterPlayersPrice = null
        CreateTeamController.currentPriceFilterItems = null
        val p = laila()
        p.landing(); p.club(2); p.name("Laila Lions")
        val list = p.page(3).findViewById<RecyclerView>(R.id.players_selection_listView)
        // The first load brings 70 players. Scrolling to the last row, index 69, loads the next
        // page, which brings the total to 78.
        waitFor { CreateTeamController.activePlayers?.takeIf { it.size == 70 } }
        list.scrollToPosition(69)
        waitFor { CreateTeamController.activePlayers?.takeIf { it.size == 78 } }

        p.page(3).findViewById<View>(R.id.players_selection_sort_by).performClick()
        pickInDialog(1)
        // Sorting by the second option reloads from the first page, 70 players, with a 10.5 price
        // first.
        waitFor { CreateTeamController.activePlayers?.takeIf { it.size == 70 && it[0].price == 10.5 } }
        p.page(3).findViewById<View>(R.id.players_selection_club_filter).performClick()
        pickInDialog(0)
        // The club filter narrows the list to 13 players of club 1. Adding the price filter leaves
        // 4 of those, each priced 4.5 or less.
        waitFor { CreateTeamController.activePlayers?.takeIf { l -> l.size == 13 && l.all { it.clubId == 1 } } }
        p.page(3).findViewById<View>(R.id.players_selection_price_filter).performClick()
        pickInDialog(1)
        waitFor { CreateTeamController.activePlayers?.takeIf { l -> l.size == 4 && l.all { it.clubId == 1 && it.price!! <= 4.5 } } }
        // Each filter's label shows the current choice.
        assertEquals(listOf("Price", "Nile Stars", "4.5"), listOf(R.id.order_by_details_textView, R.id.club_filter_details_textView,
            R.id.price_filter_details_textView).map { p.page(3).findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun fifteenPlayersThenReview() {
        val p = laila()
        p.landing(); p.club(2); p.name("Laila Lions")
        p.pick(squad)
        // After picking the squad, the counts read 2, 5, 5 and 3 players, the total reads 15 and
        // the bank reads 29.0.
        assertEquals(listOf("2", "5", "5", "3", "15", "29.0"), listOf(R.id.goalKeepers_number, R.id.defenders_number, R.id.midFielders_number,
            R.id.forwards_number, R.id.players_selection_total_players_text, R.id.players_selection_bank_text).map { p.page(3).findViewById<TextView>(it).text.toString() })
        p.proceedPlayers()
        assertEquals(View.VISIBLE, p.page(3).findViewById<View>(R.id.player_selection_your_team_layout).visibility)
        assertEquals(squad.values.flatten().sorted(), CreateTeamController.activePlayers!!.mapNotNull { it.playerId }.sorted())
        val (intent, _) = p.openSubstitutes()
        assertEquals(SubstituteSelection::class.java.name, intent.component!!.className)
    }

    @Test
    fun fourSubstitutes() {
        val p = laila()
        p.landing(); p.club(2); p.name("Laila Lions")
        p.pick(squad); p.proceedPlayers()
        val (intent, subs) = p.openSubstitutes()
        bench.forEach { p.benchPlayer(subs, it) }
        assertEquals("4", subs.findViewById<TextView>(R.id.substitute_selection_selected_number).text.toString())
        p.saveBench(intent, subs)
        assertTrue(subs.isFinishing)
        // Starters are the team members with a view on the preview. Eleven remain once the four
        // bench players are removed from the 15.
        val starters = waitFor { CreateTeamController.mySelectedTeam!!.filter { p.page(4).findViewById<View>(it.playerId!!) != null }.takeIf { it.isNotEmpty() } }
        assertEquals(squad.values.flatten().minus(bench).sorted(), starters.mapNotNull { it.playerId }.sorted())
    }

    @Test
    fun captainViceAndCreateTheTeam() {
        // Registers a new user through the server, so this test creates its team without meeting
        // any team left by the other tests.
        serverCall("POST", "users/", """{"Name":"Salma Adel","Email":"salma@example.com","Password":"SalmaPass123","Mobile":"01005556667",
            "CountryId":1,"CityId":1,"DateOfBirth":"1996-03-09","IdentifierId":"29603090100033"}""")
        val p = CreateTeamPages(this, startInEnglish(this, "salma@example.com", "SalmaPass123"))
        p.landing(); p.club(3); p.name("Salma Stars")
        p.completeAndConfirm {
            val starters = CreateTeamController.mySelectedTeam!!.filter { it.playerId !in bench }
            val lines = listOf(R.id.preview_1_layout, R.id.preview_2_layout, R.id.preview_3_layout, R.id.preview_4_layout).map { p.page(4).findViewById<LinearLayout>(it) }
            assertEquals(starters.map { it.nickname!! }.sorted(), pitchNames(lines))
            // Tapping a player's view on the pitch starts the statistics screen with that player's
            // id.
            p.page(4).findViewById<View>(35).performClick()
            val stats = shadowOf(p.a).nextStartedActivity
            assertEquals(PlayerStatisticsInfo::class.java.name, stats.component!!.className)
            assertEquals(35, stats.getIntExtra("playerId", 0))
        }
        val main = next(p.a)
        assertEquals(MainFer2etak::class.java, main.javaClass)
        waitFor { texts(main.window.decorView).takeIf { "Salma Stars" in it } }
        val team = serverCall("POST", "users/login/", """{"Email":"salma@example.com","Password":"SalmaPass123"}""")
            .getAsJsonObject("Item").getAsJsonArray("Teams")[0].asJsonObject
        assertEquals("Salma Stars", team["Name"].asString)
        assertEquals(3, team["FavouriteClubId"].asInt)
    }

    @Test
    fun profileAndTeamNameChecksShowTheCodesMessages() {
        val p = laila()
        val landing = p.page(0)
        // Waits for the stored profile, whichever country another test has left it in.
        waitFor { landing.findViewById<TextView>(R.id.create_tvSelectCity).text.takeIf { it.isNotEmpty() } }
        // A one-word name and a two-digit mobile both fail, each field shows its own error, and
        // the pager stays on page 0.
        landing.findViewById<EditText>(R.id.register_full_name).setText("Laila")
        landing.findViewById<EditText>(R.id.register_mobile_editText).setText("12")
        landing.findViewById<View>(R.id.proceed_btn).performClick()
        assertEquals(p.a.getString(R.string.fullName_error), landing.findViewById<EditText>(R.id.register_full_name).error)
        assertEquals(p.a.getString(R.string.mobile_error), landing.findViewById<EditText>(R.id.register_mobile_editText).error)
        assertEquals(0, p.pager.currentItem)
        landing.findViewById<EditText>(R.id.register_full_name).setText("Laila Samir")
        landing.findViewById<EditText>(R.id.register_mobile_editText).setText("01007654321")
        p.landing(); p.club(2)
        val name = p.page(2)
        name.findViewById<EditText>(R.id.select_team_name_editText).setText("Laila Lions")
        // The terms check comes first: proceeding without the tick shows its message even though
        // the name is valid.
        name.findViewById<View>(R.id.create_team_proceed_btn).performClick()
        assertEquals(p.a.getString(R.string.check_terms), snack())
        name.findViewById<CheckBox>(R.id.select_team_agree_checkbox).isChecked = true
        // A two-letter name fails, and the pager stays on page 2.
        name.findViewById<EditText>(R.id.select_team_name_editText).setText("LL")
        name.findViewById<View>(R.id.create_team_proceed_btn).performClick()
        assertEquals(p.a.getString(R.string.please_assign_team_name), snack())
        assertEquals(2, p.pager.currentItem)
    }

    @Test
    fun squadRulesShowTheirMessages() {
        val p = laila()
        p.landing(); p.club(2); p.name("Laila Lions")
        // Three forwards and five midfielders make 8 of 15 players, so proceeding asks for a
        // complete team.
        p.pick(mapOf(4 to listOf(63, 50, 51), 3 to listOf(10, 21, 48, 60, 74)))
        p.proceedPlayers()
        assertEquals(p.a.getString(R.string.please_complete_team), snack())
        // The message is formatted with 3, the limit of players from one club, and player 43 is
        // not added.
        p.tab(2); p.tapPlayer(43)
        assertEquals(p.a.getString(R.string.max_players_same_team, 3), snack())
        listOf(4, 17, 70, 71, 18).forEach { p.tapPlayer(it) }
        // Tapping a third goalkeeper, 27, after 28 and 1 hits the position's maximum. That leaves
        // 2, 5, 5 and 3 players, 15 in all.
        p.tab(1); p.tapPlayer(28); p.tapPlayer(1); p.tapPlayer(27)
        assertEquals(p.a.getString(R.string.you_selected_max_position), snack())
        p.proceedPlayers()
        assertEquals(15, CreateTeamController.activePlayers!!.size)
        // The second press checks the bank, which is short for this squad, so the pager stays on
        // page 3.
        p.proceedPlayers()
        assertEquals(p.a.getString(R.string.bank_not_sufficient), snack())
        assertEquals(3, p.pager.currentItem)
    }

    @Test
    fun benchAndCaptainChecksShowTheirMessages() {
        val p = laila()
        p.landing(); p.club(2); p.name("Laila Lions")
        p.pick(squad); p.proceedPlayers()
        val (intent, subs) = p.openSubstitutes()
        // Id 68 is a second defender after 56, and the counter reads 3 after four taps. Saving
        // with 3 shows the four-substitutes message.
        listOf(56, 9, 11, 68).forEach { p.benchPlayer(subs, it) }
        assertEquals("3", subs.findViewById<TextView>(R.id.substitute_selection_selected_number).text.toString())
        subs.findViewById<View>(R.id.substitute_selection_save_button).performClick()
        assertEquals(subs.getString(R.string.please_select_4_sub_players), snack())
        p.benchPlayer(subs, 27)
        p.saveBench(intent, subs)
        // Waits for player 1's view on the preview before testing the captain checks.
        waitFor { p.page(4).findViewById<View>(1) }
        p.confirm()
        // With no captain the captain message is shown; with a captain and no vice captain, the
        // vice captain message is shown.
        assertEquals(p.a.getString(R.string.please_select_captain), snack())
        p.role(R.id.preview_captain_activator, 1)
        p.confirm()
        assertEquals(p.a.getString(R.string.please_select_vice_captain), snack())
    }
}
