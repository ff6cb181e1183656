/*
 * Shows one player's points statistics one match at a time, with previous and next arrows to page
 * through the matches. onCreate reads a player id and a team flag from the intent, finds that
 * player in the team points info held by SharedController or PointsController, and shows match 0.
 * showMatchAtIndex is the one place that sets the arrow visibility, the header numbers, the score
 * line and the statistics list. The arrow click handlers call it with currentMatchIndex plus or
 * minus one and play a short nudge animation, so currentMatchIndex is the state the arrows and the
 * display share.
 */
package com.talredex.fer2etak.PointsPanel

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import com.talredex.Adapters.PointsPlayerStatisticsAdapter
import com.talredex.Data.Payloads.FixtureStatistic
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Payloads.TeamPointsInfo
import com.talredex.Helpers.LocaleManager
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.PointsPanel.Controller.PointsController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController

class PlayerPointsStatistics : Activity() {
    var mAdapter: PointsPlayerStatisticsAdapter? = null
    var currentPlayer: TeamPlayer? = null

    /**
     * Zero-based index into currentPlayer's playerMatchStatistics. It is set only by
     * showMatchAtIndex and read by the arrow handlers to find the neighbouring match.
     */
    var currentMatchIndex: Int = 0


    /**
     * Without a call to super nothing goes into outState, so a recreated screen is rebuilt from
     * the intent and starts again at match 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // instance state is not saved
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        // The portrait lock applies only below Android O (API 26); on newer versions the
        // orientation is not forced here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_player_points_statistics)

        initViews()
        handleOptions()
    }

    private fun initViews() {
        // -1 marks a missing extra; nothing is filled in then, but handleOptions still attaches
        // the listeners.
        val playerId = intent.getIntExtra("PlayerId", -1)
        if (playerId != -1) {
            // If the extra is absent it reads as false, so the default source is the user's own
            // team from PointsController.
            val isMyTeam = !intent.getBooleanExtra("ItsNotMyTeam", false)
            val teamPointsInfo: TeamPointsInfo? = if (!isMyTeam)
                SharedController.otherPlayerTeamPointsTemp
            else
                PointsController.myTeamPointsInfo

            // get the player object using the playerId
            currentPlayer = teamPointsInfo?.players?.firstOrNull { it.playerId == playerId }

            // set the player name in header
            val tvPName = findViewById<TextViewWithFont>(R.id.points_statistics_name)
            tvPName?.text = currentPlayer?.player?.name

            showMatchAtIndex(0)

            // With zero or one match, or no player, the whole arrow header is hidden, so paging
            // can't start.
            if ((currentPlayer?.playerMatchStatistics?.size ?: 0) > 1) {
                // more than one match, keep the arrows
            } else {
                val llHeader = findViewById<LinearLayout>(R.id.points_arrows_layout)
                llHeader?.visibility = View.GONE
            }
        }
    }

    fun showMatchAtIndex(index: Int) {

        currentMatchIndex = index

        val matchCount = currentPlayer?.playerMatchStatistics?.size
        // The next arrow turns INVISIBLE, keeping its space, on the last index; for example with 3
        // matches it hides at index 2. If matchCount is null the arrow stays visible.
        if (matchCount != null && matchCount - 1 == index) {
            val twTeamNameCur = findViewById<RelativeLayout>(R.id.points_next_team_layout)
            twTeamNameCur?.visibility = View.INVISIBLE
        } else {
            val twTeamNameCur = findViewById<RelativeLayout>(R.id.points_next_team_layout)
            twTeamNameCur?.visibility = View.VISIBLE
        }
        if (index == 0) {
            val twTeamNameCur =
                findViewById<RelativeLayout>(R.id.points_previous_team_layout)
            twTeamNameCur?.visibility = View.INVISIBLE
        } else {
            val twTeamNameCur =
                findViewById<RelativeLayout>(R.id.points_previous_team_layout)
            twTeamNameCur?.visibility = View.VISIBLE
        }

        // The labels are one-based: index 2 shows 2, 3 and 4 for previous, current and next.
        var twTeamWeek = findViewById<TextViewWithFont>(R.id.points_previous_team_header)
        twTeamWeek?.text = (index).toString()
        twTeamWeek = findViewById(R.id.points_current_team_header)
        twTeamWeek?.text = (index + 1).toString()

        twTeamWeek = findViewById(R.id.points_next_team_header)
        twTeamWeek?.text = (index + 2).toString()

        // An index outside the list, including any index on an empty list, hides the fixture
        // layout instead of reading a match.
        if ( // index not negative
            index >= 0 &&  // current match exists in the list
            (currentPlayer?.playerMatchStatistics?.size ?: 0) > index
        ) {

            val llMatches =
                findViewById<LinearLayout>(R.id.points_statistics_fixture_layout)
            llMatches.visibility = View.VISIBLE

            val match = currentPlayer?.playerMatchStatistics?.get(index)

            // get the teams names and their goals

            val first_team = findViewById<TextViewWithFont>(R.id.points_statistics_first_team)
            first_team?.text = match?.homeClubName

            val second_team = findViewById<TextViewWithFont>(R.id.points_statistics_second_team)
            second_team?.text = match?.awayClubName


            // get the teams results
            val first_team_goals = findViewById<TextViewWithFont>(R.id.points_statistics_first_goals)
            first_team_goals?.text = match?.homeClubGoals?.toString()

            val second_team_goals = findViewById<TextViewWithFont>(R.id.points_statistics_second_goals)
            second_team_goals?.text = match?.awayClubGoals?.toString()


            // get the player statistics, and show them in adapter
            val playerStatistic = match?.matchPlayerStatistics ?: ArrayList()

            // add header to statistics
            val playersPlayerStatistic = ArrayList(playerStatistic)
            // The header row goes at position 0 with id -1 and the fixtures string as both text
            // fields.
            playersPlayerStatistic.add(0, FixtureStatistic(-1,getString(R.string.fixtures), getString(R.string.fixtures), null, null))

            // A new adapter is built on each page change, replacing the previous match's rows.
            mAdapter = PointsPlayerStatisticsAdapter(this, android.R.layout.simple_list_item_1,
                playersPlayerStatistic)
            val lvStat = findViewById<ListView>(R.id.points_statistics_listView)

            lvStat?.adapter = mAdapter


        } else {
            val llMatches =
                findViewById<LinearLayout>(R.id.points_statistics_fixture_layout)
            llMatches.visibility = View.GONE
        }
    }

    private fun handleOptions() {
        // back pressed
        val llBack = findViewById<LinearLayout>(R.id.points_statistics_main_layout)
        // A tap on the main layout, where no child takes the click, closes the screen the same way
        // as Back.
        llBack?.setOnClickListener { onBackPressed() }

        val llSlideLeft =
            findViewById<RelativeLayout>(R.id.points_next_team_layout)
        // There is no bounds check here; it relies on showMatchAtIndex hiding this layout at the
        // last index.
        llSlideLeft?.setOnClickListener {
            showMatchAtIndex(currentMatchIndex + 1)
            // Slightly animating
            val scale = resources.displayMetrics.density
            val handler = Handler()
            // Posting runs the animation after the current click handling, once the new match has
            // been set.
            handler.post {
                val ll = findViewById<RelativeLayout>(R.id.points_next_team_layout)
                val animator = ObjectAnimator.ofFloat(
                    ll,
                    "translationX",
                    0f,
                    -15.0f * scale,
                    0f
                )
                animator.duration = 700
                animator.start()
            }
        }
        val llSlideRight =
            findViewById<RelativeLayout>(R.id.points_previous_team_layout)
        llSlideRight?.setOnClickListener {
            // This handler also nudges its arrow toward negative x, with the same offset and
            // duration as the next arrow.
            showMatchAtIndex(currentMatchIndex - 1)
            val scale = resources.displayMetrics.density
            val handler = Handler()
            handler.post {
                val ll = findViewById<RelativeLayout>(R.id.points_previous_team_layout)
                val animator = ObjectAnimator.ofFloat(
                    ll,
                    "translationX",
                    0f,
                    -15.0f * scale,
                    0f
                )
                animator.duration = 700
                animator.start()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the fade transitions after finishing, both for Back and for the main-layout tap.
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }
}
