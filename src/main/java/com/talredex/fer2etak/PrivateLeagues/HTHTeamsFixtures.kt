/*
 * Shows the head-to-head fixtures of the selected private league for one gameweek. getData records
 * the gameweek, empties the shared list PrivateLeagueController.hthLeagueTeamsFixtures, starts the
 * request and shows the progress bar. onTeamsDone then either builds the list or shows a snackbar,
 * and always hides the progress bar. The adapter wraps that shared list, so clearing or refilling
 * it changes what is on screen. getData calls requireView, so it must run while the fragment's
 * view exists. Tapping a team opens ShowTeamDetails for that team and the gameweek last passed to
 * getData.
 */
package com.talredex.fer2etak.PrivateLeagues

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talredex.Adapters.HTHTeamsFixturesAdapter
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnTeamClickListener
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails

import java.util.ArrayList
import java.util.HashMap

class HTHTeamsFixtures : Fragment() {
    var mAdapter: HTHTeamsFixturesAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * Set by getData, where a null gameweek becomes -1, and sent as the GameweekId extra.
     */
    private var currentGameweekId = -1
    private val OnTeamClick = object : OnTeamClickListener {
        override fun onTemClick(teamId: Int) {
            var teamId = teamId
            val i = currentGameweekId
            // This is null when there is no selected league or current gameweek; the check below
            // then fails, because only an explicit false passes.
            val hasDeadlinePassed = TeamPanelController.selectedLeague?.currentGameweek?.hasDeadlinePassed
            var gameweekId: Int? = null
            if (TeamPanelController.selectedLeague != null && TeamPanelController.selectedLeague!!.currentGameweek != null)
                gameweekId = TeamPanelController.selectedLeague!!.currentGameweek!!.gameweekNumber
            // Before the first deadline, show the user's own team
            if (gameweekId != null && gameweekId == 1 && hasDeadlinePassed == false)
                teamId = if (TeamPanelController.currentTeamId != null) TeamPanelController.currentTeamId!! else -1
            val intent = Intent(activity, ShowTeamDetails::class.java)
            intent.putExtra("TeamId", teamId)
            // Sends the gameweek requested through getData, not the league's current gameweek read
            // above.
            intent.putExtra("GameweekId", i)
            startActivity(intent)
            activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
    }

    val onTeamsDone: OnApiCompleted = object : OnApiCompleted {
        override fun onApiCompleted(_status: Status, _item: Any?, _msg: String?, _errors: HashMap<String, ArrayList<String>>?) {
            // Skips everything if the view is gone, because requireView below would throw.
            if (view == null) return
            var msg = _msg
            var toastMsg: String?
            if (_status == Status.OK) {
                // On success the layout manager and adapter are rebuilt from scratch.
                initViews()
            } else if (_status == Status.NoContent) {
                val view = requireView()
                toastMsg = getString(R.string.no_more_data)
                Shared.makeMsgSnackBar(activity, view.findViewById<LinearLayout>(R.id.hth_ranking_main_layout), toastMsg, null, null, null, null)
            } else {
                toastMsg = getString(R.string.failed_retry_again)
                // The message is the first entry of the first error list; for example, errors
                // {"name": ["Required"]} show "Required".
                if (_errors != null && !_errors.values.isEmpty()) {
                    msg = _errors.values.elementAt(0)[0]
                } else if (msg == null) {
                    msg = getString(R.string.failed_retry_again)
                }
                Shared.makeMsgSnackBar(activity, requireView().findViewById<LinearLayout>(R.id.hth_ranking_main_layout), msg, null,null , null,null)

            }
            // Runs for every status, so the progress bar is hidden after success, after no content
            // and after failure.
            val loading = requireView().findViewById<ProgressBar>(R.id.hth_fixtures_progress)
            loading?.visibility = View.GONE
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_hth_teams_fixtures, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }


    private fun initViews() {
        mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val matchesList = requireView().findViewById<RecyclerView>(R.id.hth_fixtures_listView)
        matchesList?.layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.hth_fixtures_listView)?.setItemAnimator(DefaultItemAnimator())
        // Given the controller's shared list itself, so later clear() calls in getData empty this
        // adapter too.
        mAdapter = HTHTeamsFixturesAdapter(activity, PrivateLeagueController.hthLeagueTeamsFixtures, OnTeamClick)
        requireView().findViewById<RecyclerView>(R.id.hth_fixtures_listView)?.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }


    fun getData(gameweekId: Int?) {
        currentGameweekId = gameweekId ?: -1
        // Clearing first removes the previous gameweek's rows; before the first success mAdapter
        // is null and nothing is notified.
        PrivateLeagueController.hthLeagueTeamsFixtures.clear()
        mAdapter?.notifyDataSetChanged()
        PrivateLeagueController.getHTHLeagueTeamsFixtures(PrivateLeagueController.selectedPrivateLeagueId, gameweekId, onTeamsDone)
        // Throws if the fragment has no view yet or its view has been destroyed.
        val loading = requireView()?.findViewById<ProgressBar>(R.id.hth_fixtures_progress)
        loading?.visibility = View.VISIBLE
    }
}
