/*
 * Shows the club ranking table for the league selected in TeamPanelController, with the league
 * logo, name, season number and gameweek number above a list. onActivityCreated calls initViews,
 * handleOptions and getData in that order, so the adapter is already bound to clubRanking before
 * the request for the current season's rankings starts. When SharedController reports back through
 * onClubsDataDone, the rows in SharedController.clubRankings are copied into that same list and
 * the header is refreshed; on failure a snackbar shows an error message instead.
 */
package com.talredex.fer2etak.SharedPanels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.talredex.Adapters.ClubRankingAdapter
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController

class ClubRanking : Fragment() {

    /**
     * Result callback for getData; it reads the rankings from SharedController.clubRankings rather
     * than from item.
     */
    val onClubsDataDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, msg: String?, validations: java.util.HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                // loading complete;
                if (SharedController.clubRankings == null)
                    return
                // The response can arrive after the fragment's view is gone, and requireView would
                // then throw, so the update is dropped.
                if (view == null)
                    return
                requireView().findViewById<TextViewWithFont>(R.id.club_ranking_league_name)
                        ?.text = TeamPanelController.getSelectedLeague()?.name?.toString() ?: ""
                requireView().findViewById<TextViewWithFont>(R.id.club_ranking_season)
                        ?.text = TeamPanelController.getSelectedLeague()?.currentSeason?.seasonNumber?.toString() ?: ""
                requireView().findViewById<TextViewWithFont>(R.id.club_ranking_gameweek)
                        ?.text = TeamPanelController.getSelectedLeague()?.currentGameweek?.gameweekNumber?.toString() ?: ""
                // The adapter holds this exact list object, so it is cleared and refilled in
                // place; assigning a new list would leave the adapter showing the old rows.
                clubRanking.clear()
                clubRanking.addAll(SharedController.clubRankings!!)
                adapter?.notifyDataSetChanged()
            } else {
                // loading failed;
                if (activity == null)
                    return
                // the first validation message takes precedence over the general one
                Shared.makeMsgSnackBar(activity, view,
                        if (validations != null && validations.isNotEmpty()) validations.values.elementAt(0)[0] else msg
                        ?: getString(R.string.failed_retry_again), null, null, null, null)
            }
        }
    }
    var adapter: ClubRankingAdapter? = null

    var seasonId: Int? = null

    var clubRanking = ArrayList<com.talredex.Data.Payloads.ClubRanking>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_club_ranking, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        handleOptions()
        getData()
    }

    fun initViews() {

        // Spaces in the logo path are encoded as %20, and a missing path becomes an empty string
        // rather than null.
        val logoPath = (TeamPanelController.getSelectedLeague()?.logoPath?:"").replace(" ", "%20")
        Glide.with(Shared.applicationContext!!)
                .load(logoPath).fitCenter()
                .placeholder(R.drawable.header_logo)
                .into(requireView().findViewById<ImageView>(R.id.club_ranking_league_logo))

        requireView().findViewById<TextViewWithFont>(R.id.club_ranking_league_name)?.text = TeamPanelController.getSelectedLeague()?.name
        requireView().findViewById<TextViewWithFont>(R.id.club_ranking_season)?.text = TeamPanelController.getSelectedLeague()?.currentSeason?.seasonNumber?.toString()
        requireView().findViewById<TextViewWithFont>(R.id.club_ranking_gameweek)?.text = TeamPanelController.getSelectedLeague()?.currentGameweek?.gameweekNumber?.toString()

    }

    fun handleOptions() {
        // seasonId stays null when no league or season is selected, and it is passed to
        // getClubRanking as is.
        seasonId = TeamPanelController.getSelectedLeague()?.currentSeason?.id
        adapter = ClubRankingAdapter(requireActivity(), android.R.layout.simple_list_item_1, clubRanking)
        val listView = requireView().findViewById<ListView>(R.id.club_ranking_clubs_listView)
        listView.adapter = adapter
    }

    fun getData() {
        SharedController.getClubRanking(seasonId,onClubsDataDone)
    }
}
