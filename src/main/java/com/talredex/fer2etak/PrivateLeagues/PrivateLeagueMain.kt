/*
 * Shows the current team's private leagues in a list and opens the create, join or league admin
 * screens from it. Once the host activity exists, it resets PrivateLeagueController, wires the
 * buttons and row clicks, reads the team and gameweek ids from TeamPanelController, and then
 * fetches leagues in two chained controller calls: the current gameweek first, then the upcoming
 * one. When the second call completes, the controller's shared list is copied into the adapter's
 * backing list. handleOptions must run before getData because it sets the ids the requests send. A
 * RESULT_OK from any launched screen clears the list and repeats the fetch.
 */
package com.talredex.fer2etak.PrivateLeagues

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.talredex.Adapters.PrivateLeagueMainAdapter
import com.talredex.Data.Payloads.TeamPrivateLeaguesStatistics
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R
import java.io.Serializable

class PrivateLeagueMain : Fragment() {
    var adapter: PrivateLeagueMainAdapter? = null
    /**
     * Backing list handed to the adapter. It is only ever appended to, so it must be emptied
     * before a new fetch or rows would repeat.
     */
    var currentPrivateLeagues: ArrayList<TeamPrivateLeaguesStatistics> = ArrayList()
    var teamId: Int? = null
    var gameweekId: Int? = null
    var upcomingGameweekId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_private_league_main, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        handleOptions()
        getData()
    }

    fun initViews() {
        PrivateLeagueController.destroy()
    }

    fun handleOptions() {
        val btn = requireView().findViewById<ButtonWithFont>(R.id.private_league_create_btn)
        btn.setOnClickListener {
            openCreatePrivateLeague()
        }

        val btn2 = requireView().findViewById<ButtonWithFont>(R.id.private_league_join_btn)
        btn2.setOnClickListener {
            openJoinPrivateLeague()
        }

        // gameweekId, the selected league's current gameweek, feeds the first request.
        // upcomingGameweekId, the team's gameweek, feeds the second. Any of these ids may be null.
        teamId = TeamPanelController.getCurrentTeamId()
        gameweekId = TeamPanelController.getSelectedLeague()?.currentGameweek?.id
        upcomingGameweekId = TeamPanelController.getMyTeamGameweek()?.id
        adapter =
            PrivateLeagueMainAdapter(
                requireContext(),
                android.R.layout.simple_list_item_1, this.currentPrivateLeagues
            )

        val listView: ListView =
            requireView().findViewById<View>(R.id.private_league_main_listView) as ListView
        listView.adapter = adapter

        val view: ListView? =
            requireView().findViewById<View>(R.id.private_league_main_listView) as ListView?
        view?.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The row position indexes the same list the adapter displays, so it maps
                    // straight to the tapped league.
                    val entity = currentPrivateLeagues[position]
                    val isHTHLeague = entity.isHeadToHead
                    val intent =
                        if (isHTHLeague ?: false)
                            Intent(this@PrivateLeagueMain.context, HTHLeagueAdmin::class.java)
                        else
                            Intent(this@PrivateLeagueMain.context, PrivateLeagueAdmin::class.java)

                    intent.putExtra(
                        "PrivateLeagueId",
                        entity.privateLeagueId as Serializable?
                    )
                    // A missing league id is stored in the controller as -1, while the intent
                    // extra carries null.
                    PrivateLeagueController.selectedPrivateLeagueId = entity.privateLeagueId ?: -1
                    // Request code 9 lets onActivityResult reload the list when the admin screen
                    // returns RESULT_OK.
                    this@PrivateLeagueMain.startActivityForResult(intent, 9)
                }
            }
    }

    fun getData() {
        // Empties the controller's shared list so that both requests rebuild it from nothing
        // before OnPrivateLeaguesDone copies it.
        PrivateLeagueController.currentPrivateLeagues.clear()
        PrivateLeagueController.getPrivateLeagues(
            teamId,
            gameweekId,
            object : OnSharedCompleted {
                override fun onSuccess() {
                    PrivateLeagueController.getPrivateLeaguesUpcoming(
                        teamId,
                        upcomingGameweekId,
                        OnPrivateLeaguesDone
                    )
                }

                // The upcoming request still runs after the first one fails, so upcoming leagues
                // can still be listed. It is skipped only when the fragment is no longer attached
                // to an activity.
                override fun onFailure(error: String?) {
                    if (activity != null)
                        PrivateLeagueController.getPrivateLeaguesUpcoming(
                            teamId,
                            upcomingGameweekId,
                            OnPrivateLeaguesDone
                        )
                }
            }
        )
    }

    /**
     * Both outcomes append whatever the controller list holds, so leagues from the first request
     * are shown even if the upcoming request fails.
     */
    val OnPrivateLeaguesDone: OnSharedCompleted = object : OnSharedCompleted {
        override fun onSuccess() {
            if (PrivateLeagueController.currentPrivateLeagues != null) {
                currentPrivateLeagues.addAll(PrivateLeagueController.currentPrivateLeagues)
                adapter?.notifyDataSetChanged()
            }
        }

        override fun onFailure(error: String?) {
            if (PrivateLeagueController.currentPrivateLeagues != null) {
                currentPrivateLeagues.addAll(PrivateLeagueController.currentPrivateLeagues)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun openCreatePrivateLeague() {
        startActivityForResult(Intent(activity, CreatePrivateLeague::class.java), 8)
    }

    fun openJoinPrivateLeague() {
        startActivityForResult(Intent(activity, JoinPrivateLeague::class.java), 7)
    }

    /**
     * Codes 7 (join), 8 (create) and 9 (admin) trigger a reload only on RESULT_OK. A cancelled
     * screen leaves the list as it was.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                7, 8, 9 -> {
                    reloadPrivateLeagues()
                }
            }
        }
    }

    fun reloadPrivateLeagues() {
        // Clearing and notifying first empties the screen while the requests run, and stops the
        // later addAll from duplicating rows.
        this.currentPrivateLeagues.clear()
        adapter?.notifyDataSetChanged()
        getData()
    }
}
