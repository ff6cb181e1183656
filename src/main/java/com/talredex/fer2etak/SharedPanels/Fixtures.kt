/*
 * Shows the match fixtures of one gameweek in a pull-to-refresh list, with arrows that step to the
 * previous or next gameweek. setUpFixturesData must be called once the view exists, because every
 * step looks views up through requireView. Each gameweek change goes through
 * updateDisplayedGameweeks, which recomputes the neighbours and headers, and then getData, which
 * requests that gameweek's fixtures. A request counter lets only the latest response reach
 * onMatchesFixturesDone, which refills fixturesData, orders each fixture's stats by sortList and
 * fades the list back in.
 */
package com.talredex.fer2etak.SharedPanels

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Adapters.FixturesRecyclerAdapter
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.Gameweek
import com.talredex.Data.Payloads.MatchFixture
import com.talredex.Data.Payloads.StatListItem
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.RecyclerRefreshView.RecyclerRefreshLayout
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.FixturesController

class Fixtures : Fragment() {

    /**
     * The same list object is passed to the adapter and is cleared and refilled in place rather
     * than replaced.
     */
    var fixturesData:ArrayList<MatchFixture> = ArrayList()

    /**
     * The three gameweeks are taken from TeamPanelController.gameweeks; previous and next are
     * assigned by updateDisplayedGameweeks from the entries beside the displayed one.
     */
    var displayedGameweek:Gameweek? = null
    var previousGameweek:Gameweek? = null
    var nextGameweek:Gameweek? = null

    var fixturesAdapter: FixturesRecyclerAdapter? = null

    /**
     * Only inflates the layout; listeners and the adapter are attached later by setUpFixturesData.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fixtures, container, false)

        return view
    }

    /**
     * Pairs the home and away statistics of a fixture by name, in the order of sortList
     */
    private fun sortStats(item:MatchFixture){
        // The list is reset first so repeated calls do not append duplicates; only stat names
        // found on at least one side are kept, and in sortList order.
        item.sortedStats = ArrayList()

        for(stat in sortList){
            // Names are compared case-insensitively, so "goals" in the data matches "Goals"; a
            // stat present only for the home club yields an item whose awayStat is null.
            val homeStat = item.homeClubPlayersStatistics?.firstOrNull { it.statisticEnglishName?.toLowerCase() == stat.toLowerCase() }
            val awayStat = item.awayClubPlayersStatistics?.firstOrNull { it.statisticEnglishName?.toLowerCase() == stat.toLowerCase() }

            if(homeStat != null || awayStat != null){
                val statItem = StatListItem()
                statItem.homeStat = homeStat
                statItem.awayStat = awayStat
                item.sortedStats.add(statItem)
            }
        }
    }

    /**
     * Setup the fixtures data
     */
    fun setUpFixturesData() {
        // initViews must run before handleViewsOptions, which may start requests whose results
        // rely on the cleared controller state.
        initViews()
        handleViewsOptions()
    }

    /**
     * Setup the views
     */
    private fun initViews() {
        // Clears any fixture selection kept in the controller from an earlier display.
        FixturesController.currentItemFixture = null
        // For the Arabic locale the arrow backgrounds are swapped to suit right-to-left layout.
        if (Shared.defaultLocale == "ar" && activity != null) {
            requireView().findViewById<RelativeLayout>(R.id.fixtures_next_team_layout)?.setBackgroundResource(R.drawable.highlights_arrows_left)
            requireView().findViewById<RelativeLayout>(R.id.fixtures_previous_team_layout)?.setBackgroundResource(R.drawable.highlights_arrows_right)
        }
    }

    /**
     *  Handle Views options
     */
    private fun handleViewsOptions() {
        // A pull reloads the gameweek list, and onGameweeksDone then reloads the fixtures.
        requireView().findViewById<RecyclerRefreshLayout>(R.id.fixtures_refresh_layout)?.setOnRefreshListener(object : RecyclerRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getGameweeksData()
            }
        })
        val llm = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.fixtures_matches_listView)?.layoutManager = llm
        requireView().findViewById<RecyclerView>(R.id.fixtures_matches_listView)?.itemAnimator = DefaultItemAnimator()
        fixturesAdapter = FixturesRecyclerAdapter(activity, fixturesData)
        requireView().findViewById<RecyclerView>(R.id.fixtures_matches_listView)?.adapter = fixturesAdapter
        // When gameweeks are already held by the controller, the league's current gameweek is
        // picked from them directly; otherwise they are fetched first.
        if (TeamPanelController.gameweeks != null) {
            displayedGameweek = TeamPanelController.gameweeks?.firstOrNull { it.id == TeamPanelController.selectedLeague?.currentGameweek?.id }
            updateDisplayedGameweeks()
            getData()
        } else {
            getGameweeksData()
        }
        // Moves back one gameweek, reloads, then nudges the arrow left and back: with density 2 it
        // travels to -30 pixels and returns over 700 ms.
        requireView().findViewById<RelativeLayout>(R.id.fixtures_previous_team_layout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                displayedGameweek = previousGameweek
                updateDisplayedGameweeks()
                getData()
                val scale = resources.displayMetrics.density
                val handler = android.os.Handler()

                handler.post(object : Runnable {
                    override fun run() {
                        ObjectAnimator.ofFloat(requireView().findViewById<RelativeLayout>(R.id.fixtures_previous_team_layout), "translationX", 0f, -15 * scale, 0f).setDuration(700).start()
                    }
                })
            }
        })

        // Mirror of the previous arrow, nudging right instead.
        requireView().findViewById<RelativeLayout>(R.id.fixtures_next_team_layout)?.setOnClickListener( object: View.OnClickListener{
            override fun onClick(v: View?) {
                displayedGameweek = nextGameweek
                updateDisplayedGameweeks()
                getData()
                val scale = resources.displayMetrics.density
                val handler = android.os.Handler()

                handler.post(object : Runnable {
                    override fun run() {
                        ObjectAnimator.ofFloat(requireView().findViewById<RelativeLayout>(R.id.fixtures_next_team_layout), "translationX", 0f, 15 * scale, 0f).setDuration(700).start()
                    }
                })
            }

        })
    }

    private fun getGameweeksData() {
        // The result is delivered to onGameweeksDone.
        TeamPanelController.getGameweeks(TeamPanelController.selectedLeague?.currentSeason?.id, onGameweeksDone)
    }

    val onGameweeksDone = object :OnApiCompleted{
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            // A response that arrives after the fragment's view is destroyed is ignored.
            if (view == null) return
            if (status == Status.OK) {
                displayedGameweek = TeamPanelController.gameweeks?.filter { it.id == TeamPanelController.selectedLeague?.currentGameweek?.id }?.firstOrNull()
                updateDisplayedGameweeks()
                getData()
            } else {
                if (activity != null) {
                    var msg = getString(R.string.failed_retry_again)

                    // The message shown is the first text of the first validation entry, else the
                    // server message, else a generic retry string; for example, {"id":
                    // ["Invalid"]} shows "Invalid".
                    if (validations != null && validations.values.isNotEmpty()) {
                        val array = validations.values
                        msg = array.elementAt(0)[0]
                    } else if (message != null) {
                        msg = message
                    }
                    Shared.makeMsgSnackBar(activity, view, msg, null, null, null, null)
                    // On success the refresh spinner is left running until the fixtures request
                    // that follows finishes.
                    view?.findViewById<RecyclerRefreshLayout>(R.id.fixtures_refresh_layout)?.setRefreshing(false)
                }
            }
        }
    }

    /**
     * Finds the displayed gameweek's index by equality; with five gameweeks, index 0 hides the
     * previous arrow and sets next to index 1, while index 4 hides the next arrow.
     */
    fun updateDisplayedGameweeks() {
        displayedGameweek?.let{
            val currIndex = TeamPanelController.gameweeks?.indexOf(it)
            if (currIndex != null && currIndex > 0) previousGameweek = TeamPanelController.gameweeks?.get(currIndex - 1)
            val size = TeamPanelController.gameweeks?.size
            if (currIndex != null && size != null && currIndex < (size - 1)) {
                nextGameweek = TeamPanelController.gameweeks?.get(currIndex + 1)
                // A neighbour without an id is treated as no next gameweek.
                if (nextGameweek?.id == null) nextGameweek = null
            }

            if(currIndex == size?.minus(1)){
                requireView().findViewById<RelativeLayout>(R.id.fixtures_next_team_layout)?.visibility = View.INVISIBLE
            }

            else{
                requireView().findViewById<RelativeLayout>(R.id.fixtures_next_team_layout)?.visibility = View.VISIBLE
            }

            if(currIndex == 0){
                requireView().findViewById<RelativeLayout>(R.id.fixtures_previous_team_layout)?.visibility = View.INVISIBLE
            }

            else{
                requireView().findViewById<RelativeLayout>(R.id.fixtures_previous_team_layout)?.visibility = View.VISIBLE
            }
        }

        // The enabled state follows whether a neighbour is known, separately from the visibility
        // set above.
        requireView().findViewById<RelativeLayout>(R.id.fixtures_previous_team_layout)?.isEnabled= previousGameweek != null

        requireView().findViewById<RelativeLayout>(R.id.fixtures_next_team_layout)?.isEnabled = nextGameweek != null
        requireView().findViewById<TextViewWithFont>(R.id.fixtures_previous_gameweek_header)?.text = previousGameweek?.gameweekNumber?.toString()
        requireView().findViewById<TextViewWithFont>(R.id.fixtures_current_gameweek_header)?.text = displayedGameweek?.gameweekNumber?.toString()
        requireView().findViewById<TextViewWithFont>(R.id.fixtures_stage_name)?.text = displayedGameweek?.stageName ?: ""
        requireView().findViewById<TextViewWithFont>(R.id.fixtures_next_gameweek_header)?.text = nextGameweek?.gameweekNumber?.toString()
    }

    /**
     * Increased on each getData call, so a callback can tell whether it belongs to the newest
     * request.
     */
    private var fixturesRequestId = 0

    fun getData() {
        // The list is hidden and the progress bar shown until the response arrives and the fade-in
        // starts.
        requireView().findViewById<RecyclerView>(R.id.fixtures_matches_listView).alpha = 0F
        requireView().findViewById<ProgressBar>(R.id.fixtures_matches_gameweek_progress)?.visibility = View.VISIBLE
        // Tapping next twice quickly issues requests 1 and 2; if response 1 comes back later, 1 is
        // not equal to 2 and it is dropped.
        val requestId = ++fixturesRequestId
        FixturesController.getFixtures(displayedGameweek?.id, object : OnApiCompleted {
            override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
                // Only the response to the latest request is shown.
                if (requestId == fixturesRequestId) onMatchesFixturesDone.onApiCompleted(status, item, message, validations)
            }
        })
    }

    val onMatchesFixturesDone = object :OnApiCompleted{
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (view == null) return
            if (status == Status.OK) {
                // A null result is treated as an empty list.
                val list = item as ArrayList<MatchFixture>?
                fixturesData.clear()
                fixturesData.addAll(list ?: ArrayList())
                // Stats are ordered before the adapter redraws, so rows see the sorted stats.
                sortAllFixturesStats()
                fixturesAdapter?.gameweekId = displayedGameweek?.id
                fixturesAdapter?.notifyDataSetChanged()
                // Run again so the arrows and headers reflect the gameweek that was actually
                // loaded.
                updateDisplayedGameweeks()

            } else {
                if (activity != null) {
                    // On failure the old fixtures are removed so they are not shown under the new
                    // gameweek header.
                    fixturesData.clear()
                    fixturesAdapter?.notifyDataSetChanged()
                    var msg = getString(R.string.failed_retry_again)

                    if (validations != null && validations.values.isNotEmpty()) {
                        val array = validations.values
                        msg = array.elementAt(0)[0]
                    } else if (message != null) {
                        msg = message
                    }
                    Shared.makeMsgSnackBar(activity, view, msg, null, null, null, null)
                }
            }

            requireView().findViewById<ProgressBar>(R.id.fixtures_matches_gameweek_progress)?.visibility = View.GONE
            // The fade-in is posted to run after the current layout pass; the check inside skips
            // it if the fragment has been detached by then.
            requireView().findViewById<RecyclerView>(R.id.fixtures_matches_listView)?.post(object : Runnable {
                override fun run() {
                    if (activity != null && view != null) {
                        ObjectAnimator.ofFloat(requireView().findViewById<RecyclerView>(R.id.fixtures_matches_listView), "Alpha", 0F, 1F).setDuration(700).start()
                    }
                }
            })

            // Ends the pull-to-refresh spinner in both the success and failure paths.
            requireView().findViewById<RecyclerRefreshLayout>(R.id.fixtures_refresh_layout)?.setRefreshing(false)
        }
    }

    /**
     * Applies sortStats to every loaded fixture in place.
     */
    fun sortAllFixturesStats(){
        fixturesData.forEach {
            sortStats(it)
        }
    }

    /**
     * Sets both the order and the selection of stats shown per fixture; any statistic not named
     * here is never displayed.
     */
    val sortList = arrayListOf(
        "Saves",
        "Goals",
        "Assists",
        "Yellow Cards",
        "Red Cards",
        "Own Goals",
        "Penalty Saves",
        "Penalty Wins",
        "Penalty Losses",
        "Clean Sheets",
        "Bonus Points"
    )
}
