/*
 * Lists the cups of the selected league's current season and opens a cup's history on tap. After
 * the activity is created, handleOptions reads the league and season ids from TeamPanelController
 * and binds the adapter to the data list, then getData asks SharedController to load the cups,
 * reporting back to this fragment. Success copies the cups into that list, and failure shows a
 * snackbar.
 */
package com.talredex.fer2etak.SharedPanels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.talredex.Adapters.CurrentCupsAdapter
import com.talredex.Data.Payloads.Cup
import com.talredex.Data.Shared
import com.talredex.Listeners.OnSharedCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController
import java.io.Serializable

class CurrentCups : Fragment(), OnSharedCompleted {
    /**
     * Both stay null until handleOptions copies them, and remain null if no league or season is
     * selected.
     */
    var leagueId: Int? = null
    var seasonId: Int? = null
    /**
     * The adapter holds this list object, so a load changes its contents instead of replacing it.
     */
    var data: ArrayList<Cup> = arrayListOf()
    var adapter: CurrentCupsAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_current_cups, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // handleOptions must run before getData, which sends the ids set here.
        handleOptions()
        getData()
    }

    fun handleOptions() {
        leagueId = TeamPanelController.selectedLeague?.id
        seasonId = TeamPanelController.selectedLeague?.currentSeason?.id
        // The tapped position indexes SharedController.currentCupsData, which holds the shown cups
        // in the same order once onSuccess has copied them.
        requireView().findViewById<ListView>(R.id.activity_current_cups_listView)
            .setOnItemClickListener { _, _, i, _ ->
                val id = SharedController.currentCupsData?.get(i)?.id
                val intent = Intent(context, CupHistory::class.java)
                intent.putExtra("CupId", id as Serializable?)
                context?.startActivity(intent)
            }
        requireView().findViewById<TextViewWithFont>(R.id.activity_current_cups_league_info).text =
            "${TeamPanelController.selectedLeague?.name} - ${resources.getString(R.string.season)}" + "${TeamPanelController.selectedLeague?.currentSeason?.seasonNumber}"
        adapter = CurrentCupsAdapter(
            requireActivity(),
            android.R.layout.simple_list_item_1,
            data
        )
        requireView().findViewById<ListView>(R.id.activity_current_cups_listView).adapter = adapter
    }

    fun getData() {
        SharedController.getCurrentCups(leagueId, seasonId, this)
    }

    override fun onSuccess() {
        if (SharedController.currentCupsData != null) {
            // Clearing first means a repeat load replaces the rows instead of appending to them.
            data.clear()
            data.addAll(SharedController.currentCupsData!!)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onFailure(error: String?) {
        // Nothing is shown once the fragment has no host activity.
        if (activity != null) {
            Shared.makeMsgSnackBar(
                activity as Activity,
                requireView().findViewById<LinearLayout>(R.id.activity_club_ranking),
                error ?: getString(R.string.failed_retry_again),
                null,
                null,
                null,
                null
            )
        }
    }

}
