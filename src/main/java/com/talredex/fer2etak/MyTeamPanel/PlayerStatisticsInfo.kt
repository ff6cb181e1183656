/*
 * Shows one player's statistics screen. onCreate reads the player and gameweek ids from the
 * launching intent, picks a league, then asks TeamPanelController to load the statistics with this
 * activity as the OnSharedCompleted callback. When the load succeeds, the result is copied from
 * the controller into playerStatisticsInfo and assignData fills everything at once: the header,
 * the current-gameweek match pager, the recent and upcoming fixture lists, and the per-gameweek
 * history table. currentMatchIndex is the state the next and previous arrows step through.
 * initViews and handleOptions must run before getData_2, because the request uses leagueId and the
 * callback fills gameweeksAdapter.
 */
package com.talredex.fer2etak.MyTeamPanel

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talredex.Adapters.PlayerInfoMatchesAdapter
import com.talredex.Adapters.PlayerStatisticInfoGameweekHistoryAdapter
import com.talredex.Adapters.PlayerStatisticsInfoMatchesListViewAdapterAdapter
import com.talredex.Data.Payloads.FixtureStatistic
import com.talredex.Data.Payloads.PlayerStatisticInfo
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R

class PlayerStatisticsInfo : Activity(), OnSharedCompleted {

    /**
     * Position in currentGameweekPlayerMatchStatistics of the match on screen; showMatchAtIndex
     * stores the requested index before checking its range.
     */
    var currentMatchIndex: Int = 0
    /**
     * Both ids stay null when the intent has no extras, and become 0 when extras exist but the key
     * is missing (Bundle.getInt default).
     */
    var playerId: Int? = null
    var leagueId: Int? = null
    var gameweekId: Int? = null

    var playerStatisticsInfo: PlayerStatisticInfo? = null
    /**
     * One inner list per gameweek history, each with 14 FixtureStatistic rows in a fixed order;
     * gameweeksAdapter is built on this same list object, so rows appended here reach it without
     * reassigning.
     */
    var data = ArrayList<ArrayList<FixtureStatistic>>()
    var gameweeksAdapter: PlayerStatisticInfoGameweekHistoryAdapter? = null
    var recentAdapters: PlayerInfoMatchesAdapter? = null
    var upcomingAdapters: PlayerInfoMatchesAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(this.baseContext)
        super.onCreate(savedInstanceState)
        // Below Android O the screen is locked to portrait; on O and later requestedOrientation is
        // left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_player_info)

        // Order matters: handleOptions sets leagueId and creates gameweeksAdapter, and both must
        // exist before getData_2 starts the load whose callback fills them.
        initViews()
        handleOptions()
        getData_2()
    }

    public override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // take the base context configuration, keeping only the requested ui mode
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        // A null override is passed through unchanged.
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {
        // On a missing extras bundle, playerId and gameweekId stay null and go to the request as
        // null.
        playerId = intent.extras?.getInt("playerId")
        gameweekId = intent.extras?.getInt("gameweekId")

        // Only the "ar" locale swaps the arrow drawables of the next and previous layouts; every
        // other locale keeps the backgrounds from the layout file.
        if (Shared.defaultLocale == "ar") {
            // fix background for next team and previous teams background (arrows)
            var nextTeamLayoutBackground : RelativeLayout? = findViewById(R.id.player_info_next_team_layout) as RelativeLayout?
            nextTeamLayoutBackground?.setBackgroundResource(R.drawable.highlights_arrows_left)
            var previousTeamLayoutBackground : RelativeLayout? = findViewById(R.id.player_info_previous_team_layout) as RelativeLayout?
            previousTeamLayoutBackground?.setBackgroundResource(R.drawable.highlights_arrows_right)
        }
    }

    private fun handleOptions() {
        //take the league from the team panel, otherwise from the league info
        leagueId = if (TeamPanelController.selectedLeague?.id != null)
            // Example: if the team panel has no selected league, or that league's id is null, the
            // league-info controller's league is used; if both are null, leagueId stays null.
            TeamPanelController.selectedLeague?.id
        else
            LeagueInfoController.selectedLeague?.id


        //listeners
        gameweeksAdapter = PlayerStatisticInfoGameweekHistoryAdapter(this, data)
        // The adapter starts with the empty data list; assignData later appends the rows and calls
        // notifyDataSetChanged.
        val gamewwksListView = findViewById(R.id.player_statistics_info_gameweeks_listView) as ListView?
        gamewwksListView?.adapter = gameweeksAdapter
        // A tapped row is passed to the adapter's onItemClick at once, and the row also gets its
        // own click listener so later taps on that view reach the adapter directly.
        gamewwksListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                view.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        gameweeksAdapter?.onItemClick(view)
                    }

                })
                gameweeksAdapter?.onItemClick(view)
            }
        }

        //  define the dim (transparent background) click
        val dimLayout = findViewById(R.id.player_statistics_info_dim_background) as LinearLayout
        // Tapping the dimmed background closes the screen the same way as back, including the fade
        // transition.
        dimLayout.setOnClickListener { onBackPressed() }



        //define the back button listener
        val backButton = findViewById(R.id.player_statistics_info_back_btn) as TextView
        backButton.setOnClickListener { onBackPressed() }

        val nextTeamLayout = findViewById(R.id.player_info_next_team_layout) as RelativeLayout?
        nextTeamLayout?.setOnClickListener {
            // showMatchAtIndex checks the range and hides this arrow on the last match, so taps
            // only reach here when a next match exists.
            showMatchAtIndex(currentMatchIndex + 1)

            val longEffectDelay = 700;
            // Density turns 15 dp into pixels: at density 2.0 the layout slides 30 px left and
            // returns over 700 ms.
            val density = resources.displayMetrics.density
            // Posting to a Handler bound to the main looper starts the nudge animation after the
            // current click has been handled.
            Handler().post {
                val animationObjectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.player_info_next_team_layout), "translationX", 0f, -15f * density, 0f)
                animationObjectAnimator.duration = longEffectDelay.toLong()
                animationObjectAnimator.start()
            }
        }

        val previousTeamLayout = findViewById(R.id.player_info_previous_team_layout) as RelativeLayout?
        previousTeamLayout?.setOnClickListener {
            showMatchAtIndex(currentMatchIndex - 1)

            val longEffectDelay = 700;
            val density = resources.displayMetrics.density
            Handler().post {
                // The previous arrow uses the same leftward −15 dp nudge as the next arrow.
                val animationObjectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.player_info_previous_team_layout), "translationX", 0f, -15f * density, 0f)
                animationObjectAnimator.duration = longEffectDelay.toLong()
                animationObjectAnimator.start()
            }
        }
    }

    fun getData_2() {
        val teamPanelController = TeamPanelController
        // The result comes back through onSuccess or onFailure below; no data is returned from
        // this call.
        teamPanelController.getPlayerStatisticsInfo(leagueId, playerId, gameweekId, this)
    }

    /**
     * Called only from onSuccess, after playerStatisticsInfo has been set; every view is filled
     * from that single object.
     */
    fun assignData() {
        //BIG TABLE ITEMS
        //icons
        var playerImageUrl = playerStatisticsInfo?.picturePath?.replace(" ", "%20") ?: ""
        var clubImageUrl = playerStatisticsInfo?.clubLogoPath?.replace(" ", "%20") ?: ""
        // Glide is given the application context from Shared, and the non-null assertion throws if
        // Shared.applicationContext was never set.
        val context = Shared.applicationContext!!
        Glide.with(context).load(playerImageUrl).centerCrop().into(findViewById(R.id.player_statistics_info_player_image) as ImageView)
        Glide.with(context).load(clubImageUrl).fitCenter().placeholder(R.drawable.header_logo).into(findViewById(R.id.player_statistics_info_club_image) as ImageView)

        //text items
        //player name
        val playerName_TextView = findViewById(R.id.player_statistics_info_player_name) as TextViewWithFont?
        playerName_TextView?.setText(playerStatisticsInfo?.name)

        //player position
        val position = playerStatisticsInfo?.position
        val playerPosition_TextView = findViewById(R.id.player_statistics_info_player_position) as TextViewWithFont?
        when (position) {
            1 -> playerPosition_TextView?.setText(resources.getString(R.string.goal_keeper))
            2 -> playerPosition_TextView?.setText(resources.getString(R.string.defender))
            3 -> playerPosition_TextView?.setText(resources.getString(R.string.mid_fielder))
            4 -> playerPosition_TextView?.setText(resources.getString(R.string.forwarder))
            else -> {
            }
        }

        //player club name
        val playerClubName_TextView = findViewById(R.id.player_statistics_info_club_name) as TextViewWithFont?
        playerClubName_TextView?.setText(playerStatisticsInfo?.clubName)

        //player cost
        var text: String = resources.getString(R.string.cost) + " " + playerStatisticsInfo?.price?.toString() + " " + resources.getString(R.string.million)
        val playerCost_TextView = findViewById(R.id.player_statistics_info_player_cost) as TextViewWithFont?
        playerCost_TextView?.setText(text)

        // player selection percetage
        text = resources.getString(R.string.team_selected) + " " + Math.round(playerStatisticsInfo?.selectionPercentage ?: 0f) + "%"
        val playerSelectionPercentage_TextView = findViewById(R.id.player_statistics_info_player_selection_percentage) as TextViewWithFont?
        playerSelectionPercentage_TextView?.setText(text)

        // player injury percentage
        if (playerStatisticsInfo?.isInjured ?: false) {
            (findViewById(R.id.player_statistics_info_player_injury_percentage) as TextViewWithFont?)?.setVisibility(View.VISIBLE)
            text = resources.getString(R.string.chance_of_playing) + " " + playerStatisticsInfo?.chanceOfPlaying.toString() + "%"
            val playerInjuryPercentage_TextView = findViewById(R.id.player_statistics_info_player_injury_percentage) as TextViewWithFont?
            playerInjuryPercentage_TextView?.setText(text)
        }

        //player points
        text = playerStatisticsInfo?.seasonPoints.toString() + " " + resources.getString(R.string.points_letter)
        val playerPoints_TextView = findViewById(R.id.player_statistics_info_player_points) as TextViewWithFont?
        playerPoints_TextView?.setText(text)

        // gameweek text views
        val gameweekNumberTextView = findViewById(R.id.player_info_current_gameweek_number) as TextViewWithFont?
        gameweekNumberTextView?.setText(if (TeamPanelController.selectedLeague?.id != null)
            TeamPanelController.selectedLeague?.currentGameweek?.gameweekNumber?.toString()
        else
            LeagueInfoController.selectedLeague?.currentGameweek?.gameweekNumber?.toString())

        // Resets the pager to the first match, or hides the match section when the list is null or
        // empty.
        showMatchAtIndex(0)

        //Last matches part (bottom)
        //Recent matches
        AssignRecentMatches()
        //Upcoming matches
        AssignUpcomingMatches()


        //small table

        for (i in 0 until playerStatisticsInfo?.playerGameweekHistories!!.size) {
            val tmpList = ArrayList<FixtureStatistic>()

            // The list is added before it is filled; since data holds the same reference, the rows
            // added next still appear in it.
            data.add(tmpList)
            val curGameweekHistory = playerStatisticsInfo?.playerGameweekHistories?.get(i)

            //add the stats
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.min_played), resources.getString(R.string.min_played), curGameweekHistory?.minutesPlayed))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.goals), resources.getString(R.string.goals), curGameweekHistory?.goals))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.assists), resources.getString(R.string.assists), curGameweekHistory?.assists))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.clean_sheets), resources.getString(R.string.clean_sheets), curGameweekHistory?.cleanSheets))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.goals_against), resources.getString(R.string.goals_against), curGameweekHistory?.clubGoalsAgainst))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.own_goals), resources.getString(R.string.own_goals), curGameweekHistory?.ownGoals))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.penalties_saves), resources.getString(R.string.penalties_saves), curGameweekHistory?.penaltySaves))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.penalty_wins), resources.getString(R.string.penalty_wins), curGameweekHistory?.penaltyWins))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.penalty_misses), resources.getString(R.string.penalty_misses), curGameweekHistory?.penaltyLoses))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.saves), resources.getString(R.string.saves), curGameweekHistory?.goalkeeperSaves))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.yellow_cards), resources.getString(R.string.yellow_cards), curGameweekHistory?.numberOfYellowCards))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.red_cards), resources.getString(R.string.red_cards), curGameweekHistory?.numberOfRedCards))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.bonus_points), resources.getString(R.string.bonus_points), curGameweekHistory?.bonusPoints))
            tmpList.add(FixtureStatistic(0, resources.getString(R.string.match_points), resources.getString(R.string.match_points), curGameweekHistory?.matchPoints))
        }

        // The adapter gets a fresh ArrayList copy of the histories, while its rows come from the
        // shared data list; after the notify, the Shared helper resizes the list view to fit the
        // new rows.
        gameweeksAdapter?.playerStatisticGameweekHistory = playerStatisticsInfo?.playerGameweekHistories?.toCollection(ArrayList())
        gameweeksAdapter?.notifyDataSetChanged()
        Shared.setupListViewParentHeight(findViewById(R.id.player_statistics_info_gameweeks_listView) as ListView, gameweeksAdapter)

    }

    /**
     * Shows one match of the current gameweek, sets which arrows are visible with their opponent
     * names, and rebinds the match statistics list.
     */
    internal fun showMatchAtIndex(index: Int) {
        currentMatchIndex = index
        val playerMatchStatisticsList = playerStatisticsInfo?.currentGameweekPlayerMatchStatistics
        // Example: with 3 matches, index 3 fails the check (3 − 1 < 3) and index −1 fails index <
        // 0; both hide the whole section.
        if (playerMatchStatisticsList == null || index < 0 || playerMatchStatisticsList.size - 1 < index) {
            (findViewById(R.id.player_info_current_matches_main_layout) as LinearLayout?)?.setVisibility(View.GONE)
            return
        }

        (findViewById(R.id.player_info_current_matches_main_layout) as LinearLayout?)?.setVisibility(View.VISIBLE)
        // The last index hides the next arrow with INVISIBLE, which keeps its space in the layout;
        // with 3 matches and index 2, only the previous arrow shows, labeled with match 1's
        // opponent.
        if (playerMatchStatisticsList.size == index + 1) {
            (findViewById(R.id.player_info_next_team_layout) as RelativeLayout?)?.setVisibility(View.INVISIBLE)
        } else {
            (findViewById(R.id.player_info_next_team_layout) as RelativeLayout?)?.setVisibility(View.VISIBLE)
            (findViewById(R.id.player_info_next_team_header) as TextViewWithFont?)?.setText(playerMatchStatisticsList[index + 1]?.opponentClubName)
        }
        // Index 0 hides the previous arrow; every other index labels it with the opponent of the
        // match before.
        if (index == 0) {
            (findViewById(R.id.player_info_previous_team_layout) as RelativeLayout?)?.setVisibility(View.INVISIBLE)
        } else {
            (findViewById(R.id.player_info_previous_team_layout) as RelativeLayout?)?.setVisibility(View.VISIBLE)
            (findViewById(R.id.player_info_previous_team_header) as TextViewWithFont?)?.setText(playerMatchStatisticsList[index - 1]?.opponentClubName)
        }

        // A new adapter is built on each call from that match's points statistics, replacing the
        // list's earlier adapter.
        val adapter = PlayerStatisticsInfoMatchesListViewAdapterAdapter(this, playerMatchStatisticsList[index]?.playerMatchPointsStatistics)
        val lv = findViewById(R.id.player_statistics_info_matches_listview) as ListView
        lv.adapter = adapter

        adapter.notifyDataSetChanged()
        Shared.setupListViewParentHeight(lv, adapter)

        (findViewById(R.id.player_info_current_team_header) as TextViewWithFont?)?.setText(playerMatchStatisticsList[index]?.opponentClubName)
    }

    fun AssignRecentMatches() {
        // A null fixture list counts as 0 matches and shows the no-data text instead of the list.
        val recentMatchesCount = playerStatisticsInfo?.previousGameweeksPlayerMatchFixtures?.size ?: 0
        //whether there are recent fixtures or not, handle page accordingly
        if (recentMatchesCount > 0) {
            //init and assign recent matches adapter
            recentAdapters = PlayerInfoMatchesAdapter(
                    this,
                    android.R.layout.simple_list_item_1,
                    playerStatisticsInfo?.previousGameweeksPlayerMatchFixtures)
            val listView1 = findViewById(R.id.player_info_recent_matches_listView) as ListView?
            listView1?.adapter = recentAdapters
            recentAdapters?.notifyDataSetChanged()
            // The Shared helper resizes the list view to fit its rows after the adapter is
            // attached.
            Shared.setupListViewParentHeight(findViewById(R.id.player_info_recent_matches_listView) as ListView, recentAdapters)
        } else {
            (findViewById(R.id.player_info_recent_matches_no_data) as TextViewWithFont?)?.setVisibility(View.VISIBLE)
        }
    }

    fun AssignUpcomingMatches() {
        // Same handling as AssignRecentMatches, using the upcoming fixtures and their own list and
        // no-data views.
        val upcomingMatchesCount = playerStatisticsInfo?.upcomingGameweeksPlayerMatchFixtures?.size ?: 0
        // Load upcoming data
        //handle page accordingly
        if (upcomingMatchesCount > 0) {
            upcomingAdapters = PlayerInfoMatchesAdapter(
                    this,
                    android.R.layout.simple_list_item_1,
                    playerStatisticsInfo?.upcomingGameweeksPlayerMatchFixtures)
            val upcomingMatchesListView = findViewById(R.id.player_info_upcoming_matches_listView) as ListView?
            upcomingMatchesListView?.adapter = upcomingAdapters
            upcomingAdapters?.notifyDataSetChanged()
            Shared.setupListViewParentHeight(findViewById(R.id.player_info_upcoming_matches_listView) as ListView, upcomingAdapters)
        } else {
            (findViewById(R.id.player_info_upcoming_matches_no_data) as TextViewWithFont?)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The loaded object is read from TeamPanelController's shared field, not passed in; when that
     * field is null, the screen stays unfilled and no error is shown.
     */
    override fun onSuccess() {
        //inspect the retreived object
        if(TeamPanelController.playerStatisticsInfo != null) {
            playerStatisticsInfo = TeamPanelController.playerStatisticsInfo
            assignData()
        }
    }

    override fun onFailure(error: String?) {
        // The error text is ignored; the user always sees the generic network-connection snackbar.
        Shared.makeMsgSnackBar(this, findViewById(R.id.player_status_main_layout) as RelativeLayout?, R.string.network_connection_problem, null, null, null, null)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the activity finishes, so closing by back, the back button, or the dim
        // background all fade out.
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }
}
