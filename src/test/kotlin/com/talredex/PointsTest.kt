/*
 * Checks the points screens against the server's own JSON for the same team and gameweek. Each
 * expected value comes from api, which asks in Arabic. The Activity extensions read a TextView's
 * text, add up the child counts of several layouts, and count a ListView's rows. A test opens
 * points from the main screen, waits until players are placed on the field, and compares what is
 * shown with the matching JSON fields.
 */
package com.talredex

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talredex.fer2etak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** The stand-in server's answer to a GET, in Arabic as the app asks by default. */
fun AppHarness.api(path: String): JsonObject =
    JsonParser.parseString(URL(AppHarness.server.baseUrl + path + (if ("?" in path) "&" else "?") + "lang=ar").readText()).asJsonObject

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
/**
 * Adds up the children of every given layout, e.g. three rows with 1, 4 and 6 players give 11.
 */
fun Activity.children(vararg ids: Int) = ids.sumOf { findViewById<ViewGroup>(it).childCount }
/**
 * A list with no adapter counts as 0 rows.
 */
fun Activity.rows(id: Int) = findViewById<ListView>(id).adapter?.count ?: 0

@RunWith(RobolectricTestRunner::class)
class PointsTest : AppHarness() {
    /**
     * The four field rows; a player's view may sit in any one of them.
     */
    private val field = intArrayOf(R.id.points_1_layout, R.id.points_2_layout, R.id.points_3_layout, R.id.points_4_layout)
    /**
     * Fetched again on every call, so each use reads the server's current answer.
     */
    private fun points() = api("teams/1/gameweeks/104/points").getAsJsonObject("Item")

    private fun openPoints(): Activity {
        val main = start("omar@example.com", "OmarPass123")
        main.findViewById<View>(R.id.main_points_content_layout).performClick()
        // Returns main only once at least one player is placed across the four rows.
        waitFor { main.takeIf { it.children(*field) > 0 } }
        return main
    }

    @Test
    fun myGameweekPointsShowTheTeamOnTheField() {
        val main = openPoints()
        val info = points().getAsJsonObject("PointsGameweekInfo")
        assertEquals("Omar XI", main.text(R.id.points_team_name))
        assertEquals(info["GameweekPoints"].asString, main.text(R.id.points_points))
        assertEquals(info["Rank"].asString, main.text(R.id.points_rank))
        assertEquals(info["HighestTeamPoints"].asString, main.text(R.id.points_highest_points))
        // The four rows together must hold exactly the 11 starters.
        assertEquals(11, main.children(*field))
        val starters = points()["Players"].asJsonArray.map { it.asJsonObject }.filter { it["IsStarting"].asBoolean }
        starters.forEach {
            // Searches the four rows for the view whose id is the player's id; firstNotNullOf
            // throws if no row holds it.
            val player = field.toList().firstNotNullOf { id -> main.findViewById<View>(id).findViewById<View>(it["PlayerId"].asInt) }
            assertTrue(it["Player"].asJsonObject["Nickname"].asString in texts(player))
            // Points only for a player whose match has started; "-" otherwise.
            val played = it["PlayerMatchStatistics"].asJsonArray.size() > 0
            assertEquals(if (played) it["GameweekPoints"].asString else "-", player.findViewById<TextView>(R.id.player_points_upcoming_match_text).text)
        }
    }

    @Test
    fun theHighestScoringTeamOpensWithItsPoints() {
        val main = openPoints()
        main.findViewById<View>(R.id.points_highest_points_layout).performClick()
        // The id of the highest-scoring team comes from the points info, and that team's points
        // are then fetched the same way.
        val top = api("teams/${points()["PointsGameweekInfo"].asJsonObject["HighestTeamPointsTeamId"].asInt}/gameweeks/104/points")["Item"].asJsonObject
        val team = next(main)
        waitFor { team.takeIf { it.children(R.id.points_1_layout) > 0 } }
        assertEquals(top["Name"].asString, team.text(R.id.points_team_name))
        // The highest score shown on our screen must equal the points shown on the team's own
        // screen.
        assertEquals(main.text(R.id.points_highest_points), team.text(R.id.points_points))
        // The outfield bench must hold three players.
        assertEquals(3, team.children(R.id.bench_whole_layout))
    }

    @Test
    fun theBenchShowsItsPlayersPoints() {
        val main = openPoints()
        main.findViewById<View>(R.id.points_bench_btn).performClick()
        val bench = next(main)
        val subs = points()["Players"].asJsonArray.map { it.asJsonObject }.filter { !it["IsStarting"].asBoolean }
        // The goalkeeper has a bench slot of his own, next to the three outfield substitutes.
        assertEquals(1, bench.children(R.id.bench_goalkeeper_layout))
        assertEquals(3, bench.children(R.id.bench_whole_layout))
        val shown = texts(bench.findViewById(R.id.bench_whole_layout)) + texts(bench.findViewById(R.id.bench_goalkeeper_layout))
        subs.forEach { assertTrue(it["Player"].asJsonObject["Nickname"].asString in shown) }
    }

    @Test
    fun aPlayersMatchPointsOpenFromTheField() {
        val main = openPoints()
        val captain = points()["Players"].asJsonArray.map { it.asJsonObject }.first { it["IsCaptain"].asBoolean }
        // The captain is found on the field by his player id and clicked to open his match
        // statistics.
        field.toList().firstNotNullOf { main.findViewById<View>(it).findViewById<View>(captain["PlayerId"].asInt) }.performClick()
        val stats = next(main)
        assertEquals(captain["Player"].asJsonObject["Name"].asString, stats.text(R.id.points_statistics_name))
        val match = captain["PlayerMatchStatistics"].asJsonArray[0].asJsonObject
        assertEquals(match["HomeClubGoals"].asString, stats.text(R.id.points_statistics_first_goals))
        // The list holds one row more than the stats entries, e.g. 4 entries give 5 rows.
        assertEquals(1 + match["MatchPlayerStatistics"].asJsonArray.size(), stats.rows(R.id.points_statistics_listView))
    }
}
