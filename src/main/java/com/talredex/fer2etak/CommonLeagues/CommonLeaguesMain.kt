/*
 * Shows the common leagues of the current team for the selected gameweek and opens a detail screen
 * for a tapped row. On creation, handleOptions reads the team and gameweek from
 * TeamPanelController, binds a list adapter to whatever CommonLeaguesController already holds, and
 * wires row clicks. getData then starts a fetch, and onSuccess rebuilds the adapter from the
 * controller's refreshed shared data.
 */
package com.talredex.fer2etak.CommonLeagues

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.talredex.Adapters.CommonLeagueMainAdapter
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.fer2etak.CommonLeagues.Controller.CommonLeaguesController
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R

class CommonLeaguesMain : Fragment(), OnSharedCompleted {
    /**
     * Both ids are set in handleOptions and only then sent by getData, so that order matters.
     */
    var teamId: Int? = null
    var gameweekId: Int? = null
    var adapter: CommonLeagueMainAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_common_leagues_main, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        // handleOptions must run before getData, since getData passes the ids that handleOptions
        // fills in.
        handleOptions()
        getData()
    }

    fun initViews() {
    }

    fun handleOptions() {
        teamId = TeamPanelController.currentTeamId
        gameweekId = TeamPanelController.selectedLeague?.currentGameweek?.id

        // Until onSuccess runs, this adapter shows the controller's cached leagues, which may be
        // null or left from an earlier fetch.
        adapter = CommonLeagueMainAdapter(
            requireContext(),
            android.R.layout.simple_list_item_1,
            CommonLeaguesController.currentCommonLeagues?.commonLeagues
        )
        view!!.findViewById<ListView>(R.id.common_league_main_listView).adapter = adapter
        view!!.findViewById<ListView>(R.id.common_league_main_listView)?.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                    val intent = Intent(context, CommonLeagueDetails::class.java)
                    // Only the row index is sent, under the key CommonLeaguePosition, while the
                    // league data stays in CommonLeaguesController.currentCommonLeagues.
                    intent.putExtra("CommonLeaguePosition", position)
                    startActivity(intent)
                }
            }
    }

    fun getData() {
        CommonLeaguesController.getCommonLeagues(teamId, gameweekId, this)
    }

    override fun onSuccess() {
        // The callback can arrive after the fragment is detached, and returning here keeps
        // requireContext from throwing IllegalStateException.
        if (null == activity)
            return
        // A new adapter is built because the controller replaces currentCommonLeagues with a new
        // object rather than changing the old list.
        adapter = CommonLeagueMainAdapter(
            requireContext(),
            android.R.layout.simple_list_item_1,
            CommonLeaguesController.currentCommonLeagues?.commonLeagues
        )
        view?.findViewById<ListView>(R.id.common_league_main_listView)?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    override fun onFailure(error: String?) {
    }
}
