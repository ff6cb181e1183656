/*
 * Shows the ranked teams of one common league. The league is picked by the position passed in the
 * launching intent, and teams load in pages of 70 through
 * CommonLeaguesController.getCommonLeagueRankingTeams. onCreate runs initViews, then
 * handleOptions, then getData. initViews clears the controller's shared commonLeagueTeams list,
 * builds a TopTeamsFilter from the league type and binds the adapter to that same list. The
 * OnTeamsDone callback only advances the page and notifies the adapter, so the rows shown are
 * whatever that shared list holds. Scrolling to the end asks for the next page, and tapping a row
 * opens ShowTeamDetails.
 */
package com.talredex.fer2etak.CommonLeagues

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Adapters.CommonLeagueTeamsAdapter
import com.talredex.Data.Enums.CommonLeagueTypeEnum
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.CommonLeagueRanking
import com.talredex.Data.Payloads.TopTeamsFilter
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.ClickListener
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.CommonLeagues.Controller.CommonLeaguesController
import com.talredex.fer2etak.Helpers.RecyclerTouchListener
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails
import java.util.ArrayList
import java.util.HashMap

@Suppress("NAME_SHADOWING")
class CommonLeagueDetails : AppCompatActivity() {
    /**
     * Reads CommonLeaguesController.commonLeagueTeams directly, so any change to that list shows
     * after notifyDataSetChanged.
     */
    var adapter: CommonLeagueTeamsAdapter? = null
    /**
     * Becomes true only on an OK response. The scroll listener needs it true before asking for
     * another page and clears it when it does, so only one page request is pending at a time.
     */
    private var finishLoading: Boolean = false
    private var mLayoutManager: LinearLayoutManager? = null
    var myCommonLeague: CommonLeagueRanking? = null
    /**
     * Stays -1 when the intent carries no position; then no filter is set and the header text is
     * null.
     */
    var commonLeaguePosition: Int = -1
    /**
     * The page the next request asks for. It goes 1, 2, 3 as OK responses arrive, and -1 marks the
     * end so scrolling stops requesting.
     */
    var currentPage = 1
    var topTeamsFilter: TopTeamsFilter = TopTeamsFilter()

    val OnTeamsDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            var message = message
            if (status == Status.OK) {
                finishLoading = true
                currentPage += 1
                adapter?.notifyDataSetChanged()
            } else if (status == Status.NoContent) {
                // currentPage is 2 when page 1 loaded and the request for page 2 came back empty,
                // and that case shows no snackbar. An empty first page (currentPage 1) or a later
                // empty page (3 or more) does show "no more data".
                if (currentPage != 2) {
                    Shared.makeMsgSnackBar(this@CommonLeagueDetails, findViewById(R.id.common_league_details), getString(R.string.no_more_data))
                }
                currentPage = -1
            } else {
                if (validations != null && validations.values.isNotEmpty()) {
                    // Shows the first message of whichever validation entry the HashMap yields
                    // first.
                    message = validations.values.elementAt(0)[0]
                } else if (message == null) {
                    message = getString(R.string.failed_retry_again)
                }
                Shared.makeMsgSnackBar(this@CommonLeagueDetails, findViewById(R.id.common_league_details), message)
            }
            // Runs for every status, so the progress overlay shown before a page request is always
            // hidden afterwards.
            findViewById<RelativeLayout?>(R.id.common_league_details_progress_layout)?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the stored locale is applied to the base context before
        // the layout inflates.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_league_details)
        initViews()
        handleOptions()
        getData()
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            // Replaces the override with the base context's configuration and keeps only its
            // uiMode, so the locale chosen at startup wins over the override.
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {
        if (Shared.defaultLocale == "ar") {
            // Flips the back arrow for the right-to-left Arabic layout.
            findViewById<ImageView?>(R.id.common_league_details_back_btn)?.rotation = 180f
        }
        // Cleared before the adapter binds, so teams from a previously opened league never show
        // and page 1 starts from an empty list.
        CommonLeaguesController.commonLeagueTeams.clear()
        commonLeaguePosition = intent.getIntExtra("CommonLeaguePosition", -1)
        if (commonLeaguePosition != -1) {
            myCommonLeague = CommonLeaguesController.currentCommonLeagues?.commonLeagues?.get(commonLeaguePosition)
            // Each league type narrows the filter differently, and any other type leaves the
            // filter at its defaults.
            when (myCommonLeague?.type) {
                CommonLeagueTypeEnum.Gameweek -> {
                    topTeamsFilter.onGameweekId = TeamPanelController.selectedLeague?.currentGameweek?.id
                }
                CommonLeagueTypeEnum.Powerups -> {
                    topTeamsFilter.onGameweekId = TeamPanelController.selectedLeague?.currentGameweek?.id
                    topTeamsFilter.powerUps = true
                }

                CommonLeagueTypeEnum.City -> {
                    topTeamsFilter.cityId = Shared.user?.cityId
                }

                CommonLeagueTypeEnum.FavClub -> {
                    topTeamsFilter.clubId = TeamPanelController.userTeam?.favoriteClub?.id
                }
                else -> {}
            }
        }
        findViewById<TextViewWithFont?>(R.id.common_league_details_header_name)?.text = myCommonLeague?.leagueName

        mLayoutManager = LinearLayoutManager(this@CommonLeagueDetails, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.common_league_details_listView)?.layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.common_league_details_listView)?.itemAnimator = DefaultItemAnimator()
        adapter = CommonLeagueTeamsAdapter(this@CommonLeagueDetails, android.R.layout.simple_list_item_1, CommonLeaguesController.commonLeagueTeams)
        findViewById<RecyclerView>(R.id.common_league_details_listView)?.adapter = adapter
    }

    private fun handleOptions() {
        findViewById<ImageView?>(R.id.common_league_details_back_btn)?.setOnClickListener {
            this@CommonLeagueDetails.onBackPressed()
        }
        findViewById<RecyclerView>(R.id.common_league_details_listView)?.addOnItemTouchListener(
                RecyclerTouchListener(this@CommonLeagueDetails, findViewById<RecyclerView>(R.id.common_league_details_listView), object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        val commonLeagueGwId = CommonLeaguesController.currentCommonLeagues?.gameweekId
                        // position indexes the same shared list the adapter shows.
                        val selectedTeamId = CommonLeaguesController.commonLeagueTeams?.get(position)?.teamId
                        val gwDeadlinePassed = TeamPanelController.selectedLeague?.currentGameweek?.hasDeadlinePassed
                        val gwNum = TeamPanelController.selectedLeague?.currentGameweek?.gameweekNumber
                        // In gameweek 1 before its deadline this opens the user's own current team
                        // (or -1) whatever row was tapped. For example, with gwNum 1 and
                        // hasDeadlinePassed false the tapped row's teamId is ignored, while with
                        // gwNum 2 it is used.
                        var teamId = if (gwNum != null && gwNum == 1 && gwDeadlinePassed == false) (TeamPanelController.currentTeamId
                                ?: -1) else selectedTeamId
                        val i = Intent(this@CommonLeagueDetails, ShowTeamDetails::class.java)
                        i.putExtra("TeamId", teamId)
                        // Uses the gameweek of the loaded common leagues, not the selected
                        // league's current gameweek.
                        i.putExtra("GameweekId", commonLeagueGwId)
                        startActivity(i)
                        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
                    }

                    override fun onLongClick(view: View, position: Int) {
                    }
                }))
        findViewById<RecyclerView>(R.id.common_league_details_listView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Powerups leagues never page, so only their first page is ever loaded.
                if (myCommonLeague?.type == CommonLeagueTypeEnum.Powerups)
                    return
                // Only downward or zero scroll deltas can trigger paging.
                if (dy >= 0) {
                    val visibleItemCount = mLayoutManager?.childCount
                    val totalItemCount = mLayoutManager?.itemCount
                    val pastVisibleItems = mLayoutManager?.findFirstVisibleItemPosition()

                    // Load the next page once the end of the list is visible
                    if ((visibleItemCount ?: 0) + (pastVisibleItems ?: 0) >= (totalItemCount ?: 0)) {
                        // For example, with 8 visible children, first visible position 62 and 70
                        // items, 8 + 62 ≥ 70 asks for the next page, but only if the last request
                        // succeeded and the end has not been reached.
                        if (finishLoading && currentPage != -1) {
                            // Cleared before the request so further scroll events during loading
                            // do not request the same page again.
                            finishLoading = false
                            findViewById<RelativeLayout?>(R.id.common_league_details_progress_layout)?.visibility = View.VISIBLE
                            getData()
                        }
                    }
                }
            }
        })
    }

    private fun getData() {
        // Requests 70 teams of currentPage, scoped by the selected league and its current
        // gameweek, and passes the type-based filter.
        CommonLeaguesController.getCommonLeagueRankingTeams(
                currentPage,
                70,
                TeamPanelController.selectedLeague?.id,
                TeamPanelController.selectedLeague?.currentGameweek?.id,
                topTeamsFilter, OnTeamsDone)
    }
}
