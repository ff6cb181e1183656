/*
 * Shows a team's points statistics: season and gameweek points, ranks, transfers, joker state,
 * team value and bank. Nothing is fetched in the lifecycle methods; a fetch starts only when a
 * caller invokes setUpStatsData or the user pulls to refresh, and getData then reads the current
 * ids from TeamPanelController and hands onStatsDone to SharedController.getTeamStatistics. On
 * success the payload is stored in teamStatistics and assignData copies it into the text views; on
 * failure a snackbar shows an error message. The buttons open the history, transfer and ranking
 * screens, passing teamId or a CityClub flag.
 */
package com.talredex.fer2etak.SharedPanels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.TeamPointsStatistics
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.RecyclerRefreshView.RecyclerRefreshLayout
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController

import java.io.Serializable

class Stats : Fragment()
{
    /**
     * These three ids are overwritten on every getData call; teamId stays null until the first
     * fetch, so the history buttons pass null before that.
     */
    var teamId: Int? = null
    var seasonId: Int? = null
    var gameWeekId: Int? = null
    /**
     * Holds the last successful payload and is not cleared on failure, so an error keeps the
     * earlier values on screen.
     */
    var teamStatistics: TeamPointsStatistics? = null

    /**
     * Handles the statistics request; it may run after the view is gone, which is why it checks
     * the view first.
     */
    val onStatsDone = object : OnApiCompleted
    {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?)
        {
            // Without this return, the requireView call at the end would throw once the fragment's
            // view has been destroyed.
            if (view == null)
                return
            if (status == Status.OK)
            {
                if (item != null )
                {
                    // An OK status with a null item leaves the previously shown statistics
                    // untouched.
                    teamStatistics = item as TeamPointsStatistics
                    assignData()
                }
            }
            else
            {
                if (activity != null)
                {
                    // On failure the joker label is redrawn from the cached statistics, or set to
                    // empty text if none were ever loaded.
                    handleJokerValue()
                    var msg: String? = message
                    // Message precedence: first validation entry, then the server message, then a
                    // generic retry text; for example {"team": ["Not found"]} shows "Not found".
                    if (validations != null && validations.values.isNotEmpty())
                        msg = validations.values.elementAt(0)[0]
                    else if (msg == null)
                        msg = getString(R.string.failed_retry_again)

                    Shared.makeMsgSnackBar(activity as Activity, view, msg!!, null, null, null, null )
                }
            }

            // Reached on success and failure alike, so the refresh spinner always stops once the
            // response has been handled.
            val refreshView: RecyclerRefreshLayout? = requireView().findViewById(R.id.stats_refresh_layout)
            if (refreshView != null)
                refreshView.isRefreshing = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because both methods depend on requireView, which
        // only succeeds once the view exists.
        initViews()
        handleOptions()
    }

    /**
     * Public entry point for loading; the host must call it, since no lifecycle method starts a
     * fetch.
     */
    fun setUpStatsData()
    {
        getData()
    }

    fun initViews()
    {

    }

    fun handleOptions()
    {
        // A refresh first reloads the gameweek and only then fetches statistics, so getData reads
        // the updated gameweek id.
        val refreshView: RecyclerRefreshLayout? = requireView().findViewById(R.id.stats_refresh_layout)
        if (refreshView != null)
            refreshView.setOnRefreshListener ( object : RecyclerRefreshLayout.OnRefreshListener
            {
                override fun onRefresh()
                {
                    // Holds the current season id of the selected league, or null when no league
                    // is selected.
                    val leagueId: Int? = TeamPanelController.selectedLeague?.currentSeason?.id
                    TeamPanelController.getGameweekForMyTeamPanel(leagueId, object : OnApiCompleted
                    {
                        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?)
                        {
                            // On success the spinner stays on until onStatsDone finishes the
                            // statistics request.
                            if (status == Status.OK)
                                getData()
                            else
                            {
                                // The spinner is stopped before the activity check, so it stops
                                // even when no snackbar can be shown.
                                refreshView.isRefreshing = false
                                if (activity == null)
                                    return
                                var msg: String? = message
                                if (validations != null && validations.values.isNotEmpty())
                                    msg = validations.values.elementAt(0)[0]
                                else if (msg == null)
                                    msg = getString(R.string.failed_retry_again)

                                Shared.makeMsgSnackBar(activity as Activity, view, msg!!, null, null, null, null )
                            }
                        }
                    })

                }
            })

        val gwHistory: ButtonWithFont? = requireView().findViewById(R.id.stats_gw_history)
        if (gwHistory != null)
            gwHistory.setOnClickListener(object: View.OnClickListener
            {
                override fun onClick(p0: View?)
                {
                    // Passes the teamId from the last getData call, not a freshly read one.
                    val intent = Intent(activity as Context?, GameweekHistory::class.java)
                    intent.putExtra("teamId", teamId as Serializable?)
                    startActivity(intent)
                }
            })

        val cityRank: ButtonWithFont? = requireView().findViewById(R.id.stats_btn_city_rank)
        if (cityRank != null)
            // The city ranking button is shown only when the signed-in user has a city id.
            cityRank.visibility = if (Shared.user?.cityId != null) View.VISIBLE else View.GONE

        // Looks up the same view as cityRank above, so the listener is attached to the button that
        // may be hidden.
        val cityRankingBtn: ButtonWithFont? = requireView().findViewById(R.id.stats_btn_city_rank)
        if (cityRankingBtn != null)
            cityRankingBtn.setOnClickListener( object : View.OnClickListener
            {
                override fun onClick(p0: View?)
                {
                    val intent = Intent(activity as Context?, CityClubGameweekRanking::class.java)
                    // The CityClub flag selects the ranking type: true for city here, false for
                    // favourite club below.
                    intent.putExtra("CityClub", true)
                    startActivity(intent)
                }
            })



        val clubRankingBtn: ButtonWithFont? = requireView().findViewById(R.id.stats_btn_fav_club_rank)
        if (clubRankingBtn != null)
            clubRankingBtn.setOnClickListener( object : View.OnClickListener
            {
                override fun onClick(p0: View?)
                {
                    val intent = Intent(activity as Context?, CityClubGameweekRanking::class.java)
                    intent.putExtra("CityClub", false)
                    startActivity(intent)
                }
            })



        val transfersHistoryLabel: ButtonWithFont? = requireView().findViewById(R.id.stats_transfers_history)
        if (transfersHistoryLabel != null)
            transfersHistoryLabel.setOnClickListener(object: View.OnClickListener
            {
                override fun onClick(p0: View?)
                {
                    val intent = Intent(activity as Context?, TransferHistory::class.java)
                    intent.putExtra("teamId", teamId as Serializable?)
                    startActivity(intent)
                }
            })
    }

    fun getData()
    {
        // The ids are re-read on every call so a refresh picks up the gameweek that was just
        // reloaded.
        teamId = TeamPanelController.userTeam?.id
        seasonId = TeamPanelController.selectedLeague?.currentSeason?.id
        gameWeekId = TeamPanelController.selectedLeague?.currentGameweek?.id

        SharedController.getTeamStatistics(teamId, seasonId, gameWeekId, onStatsDone)
    }

    fun assignData()
    {
        // Each field goes through safe calls, so a missing value sets the text to null and clears
        // the label.
        val totalPoints: TextViewWithFont? = requireView().findViewById(R.id.stats_total_points)
        if (totalPoints != null)
            totalPoints.text = teamStatistics?.overallSeasonPoints?.toString()

        val overallRank: TextViewWithFont? = requireView().findViewById(R.id.stats_overall_rank)
        if (overallRank != null)
            overallRank.text = teamStatistics?.overallSeasonRank?.toString()

        val currentGameWeekPoints: TextViewWithFont? = requireView().findViewById(R.id.stats_current_gw_points)
        if (currentGameWeekPoints != null)
            currentGameWeekPoints.text = teamStatistics?.currentGameweekPoints?.toString()

        val cityRank: TextViewWithFont? = requireView().findViewById(R.id.stats_city_rank)
        if (cityRank != null)
            cityRank.text = teamStatistics?.currentCityLeagueRank?.toString()

        val favClubRank: TextViewWithFont? = requireView().findViewById(R.id.stats_fav_club_rank)
        if (favClubRank != null)
            favClubRank.text = teamStatistics?.currentFavoriteClubLeagueRank?.toString()

        val currentGameWeekRank: TextViewWithFont? = requireView().findViewById(R.id.stats_current_gw_rank)
        if (currentGameWeekRank != null)
            currentGameWeekRank.text = teamStatistics?.currentGameweekRank?.toString()

        val overallTransfersMade: TextViewWithFont? = requireView().findViewById(R.id.stats_overall_transfers_made)
        if (overallTransfersMade != null)
            overallTransfersMade.text = teamStatistics?.overallSeasonTransfersMade?.toString()

        val gwTransfersMade: TextViewWithFont? = requireView().findViewById(R.id.stats_current_gw_transfers_made)
        if (gwTransfersMade != null)
            gwTransfersMade.text = teamStatistics?.currentGameweekTransfersMade?.toString()

        val gwTransfersCost: TextViewWithFont? = requireView().findViewById(R.id.stats_current_gw_transfers_cost)
        if (gwTransfersCost != null)
            gwTransfersCost.text = teamStatistics?.currentGameweekExtraTransfersCost?.toString()

        // The joker label is set from the same payload as the other fields.
        handleJokerValue()

        val teamValue: TextViewWithFont? = requireView().findViewById(R.id.stats_team_value)
        if (teamValue != null)
            // The million suffix is appended to the value's text; for example 100.5 becomes
            // "100.5" followed by the million letter string.
            teamValue.text = teamStatistics?.currentTeamValue?.toString() + getString(R.string.million_letter)

        val bankValue: TextViewWithFont? = requireView().findViewById(R.id.stats_bank)
        if (bankValue != null)
            bankValue.text = teamStatistics?.currentTeamBank?.toString() + getString(R.string.million_letter)

    }

    /**
     * Sets the joker label from teamStatistics; it is called both after a successful load and on
     * failure.
     */
    private fun handleJokerValue()
    {
        if (teamStatistics != null)
        {
            val joker: TextViewWithFont? = requireView().findViewById(R.id.stats_joker)
            if (joker != null) {
                // A missing flag counts as unavailable.
                val available: Boolean = teamStatistics?.isJokerAvailable ?: false

                joker.text = getString(if (available) R.string.available else R.string.unavailable)
            }
        }
        else
        {
            val joker: TextViewWithFont? = requireView().findViewById(R.id.stats_joker)
            if (joker != null)
                joker.text = ""
        }
    }

}
