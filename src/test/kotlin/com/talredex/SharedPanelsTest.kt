/*
 * Covers the panels several screens share: fixtures by gameweek, match details, team statistics
 * and histories, rankings, cups and a team's points page. Tests open panels by tapping the main
 * screen's content layouts and SmartTab tabs or through the drawer. They then poll with waitFor
 * until view counts and texts match JSON fetched from the server with api. Activities opened from
 * a panel are taken with next and checked in turn, so one test can walk from statistics to a
 * ranking to another team's points. Gameweek n is reached on the server as id 100 + n, and the
 * panels open on gameweek 4, id 104.
 */
package com.talredex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.talredex.Views.SmartTab.SmartTabLayout
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SharedPanelsTest : AppHarness() {
    private fun omar() = start("omar@example.com", "OmarPass123")

    /**
     * Opens a panel, waits until its tab strip can be found, then taps the tab at index.
     */
    private fun tab(main: Activity, panel: Int, tabs: Int, index: Int) {
        main.findViewById<View>(panel).performClick()
        waitFor { main.findViewById<SmartTabLayout>(tabs) }.getTabAt(index).performClick()
    }

    /**
     * Same drawer tap as JobSteps.drawer, but nothing waits for a fragment; callers wait on views
     * instead.
     */
    private fun drawer(main: Activity, item: Long) = (main as MainFer2etak).onItemClick(null, 0, PrimaryDrawerItem().withIdentifier(item))

    /** Waits until the fixtures list shows gameweek [number]'s matches, and gives the list. */
    private fun fixturesOf(main: Activity, id: Int, number: Int): RecyclerView {
        // The home clubs' Arabic names, in server order, are what the list is compared against.
        val homes = api("gameweeks/$id/fixtures")["Items"].asJsonArray.map { it.asJsonObject["HomeClubArabicName"].asString }
        return waitFor {
            main.findViewById<RecyclerView>(R.id.fixtures_matches_listView).takeIf {
                // All three must hold at once: the header number, the first home club among the
                // texts, and an adapter count equal to the server's. For gameweek 3 that means a
                // header of 3 and id 103's first home club.
                main.text(R.id.fixtures_current_gameweek_header) == "$number" && homes[0] in texts(it) && it.adapter?.itemCount == homes.size
            }
        }
    }

    private fun myStats(main: Activity) {
        tab(main, R.id.main_my_team_content_layout, R.id.my_team_smartTab, 0)
        // Team 1's statistics for season 11 and gameweek id 104; the panel counts as loaded once
        // its total equals OverallSeasonPoints.
        val stats = api("teams/1/statistics?SeasonId=11&GameweekId=104")["Item"].asJsonObject
        waitFor { main.takeIf { it.text(R.id.stats_total_points) == stats["OverallSeasonPoints"].asString } }
    }

    /**
     * getChildAt gives a laid-out row, so row i must be on screen; the item id comes from the
     * adapter.
     */
    private fun ListView.clickRow(i: Int) = performItemClick(getChildAt(i), i, adapter.getItemId(i))

    @Test
    fun fixturesByGameweekWithPreviousAndNextInAllThreePanels() {
        val main = omar()
        tab(main, R.id.main_points_content_layout, R.id.points_smartTab, 1)
        // Starts at gameweek 4 and steps back to 1, waiting for each gameweek's fixtures.
        fixturesOf(main, 104, 4)
        for (n in 3 downTo 1) {
            main.findViewById<View>(R.id.fixtures_previous_team_layout).performClick()
            fixturesOf(main, 100 + n, n)
        }
        // No previous gameweek before the first, no next one after the last.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.fixtures_previous_team_layout).visibility)
        // Then steps forward through 6, the last gameweek.
        for (n in 2..6) {
            main.findViewById<View>(R.id.fixtures_next_team_layout).performClick()
            fixturesOf(main, 100 + n, n)
        }
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.fixtures_next_team_layout).visibility)
        // Let the panel's last replies arrive before it is left, as a person would wait.
        val settled = System.currentTimeMillis() + 500
        waitFor { true.takeIf { System.currentTimeMillis() > settled } }
        // The same fixtures panel in the team and transfers sections starts again at gameweek 4.
        tab(main, R.id.main_my_team_content_layout, R.id.my_team_smartTab, 2)
        fixturesOf(main, 104, 4)
        tab(main, R.id.main_transfers_content_layout, R.id.transfers_smartTab, 0)
        fixturesOf(main, 104, 4)
    }

    @Test
    fun matchDetailsShowHomeThenAwayPlayers() {
        val main = omar()
        tab(main, R.id.main_points_content_layout, R.id.points_smartTab, 1)
        // Opens match 10's details from the first fixture row's detail layout.
        fixturesOf(main, 104, 4).getChildAt(0).findViewById<View>(R.id.fixtures_child_detailed_layout).performClick()
        val details = next(main)
        val match = api("gameweeks/104/fixtures/matches/10")["Item"].asJsonObject
        val home = match["HomeClubFixtureDetails"].asJsonObject; val away = match["AwayClubFixtureDetails"].asJsonObject
        // Home players come first: the row count must match the home club's player list.
        waitFor { details.takeIf { it.rows(R.id.fixture_match_details_listView) == home["ClubPlayersDetailedStatistics"].asJsonArray.size() } }
        details.findViewById<View>(R.id.fixture_match_details_away_layout).performClick()
        // After the away tap, the list and club name switch at once with no reply to wait for.
        assertEquals(away["ClubPlayersDetailedStatistics"].asJsonArray.size(), details.rows(R.id.fixture_match_details_listView))
        assertEquals(away["ClubArabicName"].asString, details.text(R.id.fixture_match_details_current_club_name))
    }

    @Test
    fun teamStatsAndGameweekHistory() {
        val main = omar()
        myStats(main)
        main.findViewById<View>(R.id.stats_gw_history).performClick()
        val history = next(main)
        val weeks = api("teams/1/gameweeks/history")["Item"].asJsonObject["TeamGameweekHistories"].asJsonArray
        // Waits until the adapter has one row per week in the history.
        val list = waitFor { history.findViewById<ListView>(R.id.gameweek_history_listView).takeIf { it.adapter?.count == weeks.size() } }
        list.clickRow(0)
        val first = list.getChildAt(0).findViewById<TextView>(R.id.gameweek_history_item_points)
        // After the first row is tapped, its points text must equal that week's GameweekPoints.
        waitFor { first.takeIf { it.text == weeks[0].asJsonObject["GameweekPoints"].asString } }
    }

    @Test
    fun cityAndFavouriteClubRankingsOpenAnotherTeamsPoints() {
        val main = omar()
        myStats(main)
        main.findViewById<View>(R.id.stats_btn_fav_club_rank).performClick()
        val club = next(main)
        // Favourite-club ranking is compared with the server's list filtered by ClubId=1.
        val clubTeams = api("leagues/1/common/gameweeks/104/ranking?ClubId=1")["Item"].asJsonObject["Items"].asJsonArray.size()
        waitFor { club.takeIf { it.rows(R.id.ranking_listView) == clubTeams } }
        main.findViewById<View>(R.id.stats_btn_city_rank).performClick()
        val city = next(main)
        val cityTeams = api("leagues/1/common/gameweeks/104/ranking?CityId=1")["Item"].asJsonObject["Items"].asJsonArray.map { it.asJsonObject }
        // childCount counts laid-out rows, so every city team must fit on screen.
        val list = waitFor { city.findViewById<ListView>(R.id.ranking_listView).takeIf { it.childCount == cityTeams.size } }
        val karim = cityTeams.indexOfFirst { it["TeamName"].asString == "Karim Kings" }
        list.clickRow(karim)
        val team = next(city)
        // Children in the first line mean the line-up has been drawn.
        waitFor { team.takeIf { it.children(R.id.points_1_layout) > 0 } }
        assertEquals("Karim Kings", team.text(R.id.points_team_name))
        assertEquals(cityTeams[karim]["GameweekPoints"].asString, team.text(R.id.points_points))
        // The four lines hold eleven players together.
        assertEquals(11, team.children(R.id.points_1_layout, R.id.points_2_layout, R.id.points_3_layout, R.id.points_4_layout))
        // The bench goalkeeper is the non-starting player with Position 1; its view is found using
        // the player's id as the view id.
        val keeper = api("teams/2/gameweeks/104/points")["Item"].asJsonObject["Players"].asJsonArray.map { it.asJsonObject }
            .first { !it["IsStarting"].asBoolean && it["Player"].asJsonObject["Position"].asInt == 1 }
        team.findViewById<View>(R.id.bench_goalkeeper_layout).findViewById<View>(keeper["PlayerId"].asInt).performClick()
        assertEquals(keeper["Player"].asJsonObject["Name"].asString, next(team).text(R.id.points_statistics_name))
    }

    @Test
    fun myTransferHistory() {
        val main = omar()
        myStats(main)
        main.findViewById<View>(R.id.stats_transfers_history).performClick()
        val history = next(main)
        // This answer keeps its transfers under PagingInfo.Items.
        val made = api("teams/1/Transfers/history")["PagingInfo"].asJsonObject["Items"].asJsonArray
        val list = waitFor { history.findViewById<ListView>(R.id.transfer_history_listView).takeIf { it.childCount == made.size() } }
        assertTrue(texts(list).contains(made[0].asJsonObject["InPlayerName"].asString))
    }

    @Test
    fun clubStandingsCurrentCupsAndACupsHistory() {
        val main = omar()
        // Drawer item 0 shows the club standings and item 1 the current cups.
        drawer(main, 0)
        val clubs = api("seasons/11/clubs/ClubsOverallRanking")["Items"].asJsonArray
        waitFor { main.takeIf { it.rows(R.id.club_ranking_clubs_listView) == clubs.size() } }
        drawer(main, 1)
        val cups = api("leagues/1/seasons/11/cups")["Items"].asJsonArray
        val list = waitFor { main.findViewById<ListView>(R.id.activity_current_cups_listView)?.takeIf { it.childCount == cups.size() } }
        list.clickRow(0)
        val history = next(main)
        val rounds = api("teams/1/Cups/${cups[0].asJsonObject["Id"].asInt}/history")["Items"].asJsonArray
        // childCount > 0 stops an empty list from matching an empty server answer before anything
        // is drawn.
        val cup = waitFor { history.findViewById<ListView>(R.id.cup_history_listView).takeIf { it.childCount > 0 && it.childCount == rounds.size() } }
        val round = rounds[0].asJsonObject
        val away = round["AwayTeamName"].asString
        // Tapping the away side of the first round opens that team's points for the round.
        cup.getChildAt(0).findViewById<View>(R.id.cup_history_item_club_away_layout).performClick()
        val opponent = next(history)
        waitFor { opponent.takeIf { it.children(R.id.points_1_layout) > 0 } }
        assertEquals(away, opponent.text(R.id.points_team_name))
        assertEquals(round["AwayTeamGameweekPoints"].asString, opponent.text(R.id.points_points))
    }

    @Test
    fun panelsLeftBeforeTheirRepliesArriveDoNotFail() {
        val main = omar()
        // Each panel is left at once, so its replies arrive after its view is gone.
        drawer(main, 0)
        tab(main, R.id.main_points_content_layout, R.id.points_smartTab, 1)
        tab(main, R.id.main_my_team_content_layout, R.id.my_team_smartTab, 0)
        tab(main, R.id.main_points_content_layout, R.id.points_smartTab, 0)
        drawer(main, 1)
        val cups = api("leagues/1/seasons/11/cups")["Items"].asJsonArray
        waitFor { main.findViewById<ListView>(R.id.activity_current_cups_listView)?.takeIf { it.childCount == cups.size() } }
        // Waits a further second so replies for panels already left arrive inside the test; the
        // test passes if none throws.
        val settled = System.currentTimeMillis() + 1000
        waitFor { true.takeIf { System.currentTimeMillis() > settled } }
    }

    @Test
    fun aTeamsPointsWithoutATeamOrForAnUnknownTeam() {
        val main = omar()
        Robolectric.buildActivity(ShowTeamDetails::class.java, Intent(main, ShowTeamDetails::class.java)).setup()
        // Started with no extras, the screen shows the retry toast.
        assertEquals(main.getString(R.string.failed_retry_again), ShadowToast.getTextOfLatestToast())
        // Unknown TeamId 999 with gameweek 104 must show the not-found message in the window.
        val unknown = Intent(main, ShowTeamDetails::class.java).putExtra("TeamId", 999).putExtra("GameweekId", 104)
        val team = Robolectric.buildActivity(ShowTeamDetails::class.java, unknown).setup().get()
        waitFor { team.takeIf { "Team not found" in texts(it.window.decorView) } }
    }
}
