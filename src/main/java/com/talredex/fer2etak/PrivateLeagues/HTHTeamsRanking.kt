/*
 * Shows the head-to-head standings of a private league for one gameweek in a RecyclerView, lets
 * the user open a team's details, and lets the user remove a team after confirming. getData clears
 * the team list shared through PrivateLeagueController, remembers the gameweek and requests
 * standings with OnTeamsDone as the callback. On success, initViews binds a new adapter to that
 * shared list. Removing a team runs the confirm dialog, then deletePrivateLeagueTeam, then
 * OnDeleteLeagueTeamDone, which turns the same dialog into a success or error message; confirming
 * a success reloads the remembered gameweek. The host activity must be an HTHLeagueAdmin, because
 * the code casts to it.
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
import com.talredex.Adapters.HTHTeamsAdapter
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.Views.SweetAlert.SweetAlertDialog
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.ShowTeamDetails

class HTHTeamsRanking : Fragment() {

    //region Listeners
    val OnTeamsDone = object : OnApiCompleted {

        override fun onApiCompleted(status: Status, `object`: Any?, errorString: String?, errorHash: HashMap<String, ArrayList<String>>?) {

            // The response can arrive after the view is destroyed; returning here keeps the view!!
            // lookups below from throwing.
            if (view == null) return

            when(status){
                Status.OK ->{
                    // The adapter is rebuilt on every successful load, over
                    // PrivateLeagueController.hthLeagueTeams, the same list getData cleared.
                    initViews()
                    (activity as HTHLeagueAdmin).constructAdminsAlert()

                }
                Status.NoContent ->{
                    Shared.makeMsgSnackBar(activity, view!!.findViewById<LinearLayout>(R.id.hth_ranking_main_layout), getString(R.string.no_more_data), null, null, null, null)
                }
                else ->{
                    // The first message of the first errorHash entry wins, then errorString, then
                    // a generic retry text; e.g. {"team": ["Not allowed"]} shows "Not allowed".
                    // With several keys, which entry comes first follows HashMap iteration order.
                    var validation = errorString

                    if(errorHash != null && errorHash.values.isNotEmpty()){

                        val element = errorHash.values.elementAt(0)
                        validation = element[0]

                    } else if(errorString == null) {

                        validation = getString(R.string.failed_retry_again)
                    }

                    Shared.makeMsgSnackBar(activity, view!!.findViewById<LinearLayout>(R.id.hth_ranking_main_layout), validation, null, null, null, null)
                }

            }

            // Runs after every outcome, so the spinner shown by getData is always hidden.
            view!!.findViewById<ProgressBar>(R.id.hth_ranking_progress)?.visibility = View.GONE
        }
    }

    /**
     * Kept as a field so the asynchronous delete callback can change this same dialog; each remove
     * click replaces it.
     */
    var removeDialog: SweetAlertDialog? = null
    val OnRemoveTeamClick = object : OnListDeleteItem {

        override fun removeListItem(position: Int) {

            //region Dialog
            removeDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE, resources.getDrawable(R.drawable.card_red))
                    .setTitleText(getString(R.string.confirm_remove_league_team))
                    .setConfirmText(resources.getString(R.string.yes))
                    .setCancelText(resources.getString(R.string.cancel))
                    .setCancelClickListener(null)
                    .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {

                        override fun onClick(sweetAlertDialog: SweetAlertDialog) {

                            // The dialog becomes a spinner that cannot be cancelled while the
                            // delete request is in flight.
                            removeDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                            removeDialog?.setCancelable(false)
                            removeDialog?.showCancelButton(false)

                            // The team is read by position from the shared list when the user
                            // confirms; if the list is null, teamId is passed on as null.
                            val teamId = PrivateLeagueController.hthLeagueTeams?.get(position)?.teamId

                            PrivateLeagueController.deletePrivateLeagueTeam(PrivateLeagueController.selectedPrivateLeagueId, teamId, OnDeleteLeagueTeamDone)
                        }
                    })

            removeDialog?.show()
            //endregion
        }
    }
    val OnDeleteLeagueTeamDone = object : OnApiCompleted {

        override fun onApiCompleted(status: Status, `object`: Any?, errorString: String?, errorHash: HashMap<String, ArrayList<String>>?) {


            if(status == Status.OK){

                removeDialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                removeDialog?.setTitleText(getString(R.string.league_team_removed))
                removeDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
                removeDialog?.setCancelable(true)
                removeDialog?.showCancelButton(false)
                removeDialog?.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {

                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {

                        // Clearing and notifying first empties the list on screen while getData
                        // fetches the standings again for the gameweek last loaded.
                        PrivateLeagueController.hthLeagueTeams?.clear()
                        mAdapter?.notifyDataSetChanged()

                        getData(currentGameweekId)

                    }
                })

            } else {

                var validation = errorString

                if(errorHash != null && errorHash.values.isNotEmpty()){

                    val element = errorHash.values.elementAt(0)
                    validation = element[0]

                } else if(errorString == null) {

                    validation = getString(R.string.failed_retry_again)
                }

                // The error result reuses the open dialog and its confirm button only closes it,
                // with no reload.
                removeDialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                removeDialog?.setTitleText(validation)
                removeDialog?.setConfirmText(resources.getString(R.string.dialog_ok))
                removeDialog?.setCancelable(true)
                removeDialog?.showCancelButton(false)
                removeDialog?.setConfirmClickListener(null)
            }

        }
    }
    val OnTeamClick = object : OnListDeleteItem {

        override fun removeListItem(position: Int) {

            // Despite the interface name, this handler opens the team details screen for the
            // tapped row.
            val gameweekId = currentGameweekId
            var teamId = PrivateLeagueController.hthLeagueTeams?.get(position)?.teamId ?: -1

            // In gameweek 1 before its deadline, the user's own team is shown instead of the
            // tapped one; -1 stands for an id that could not be found.
            if(TeamPanelController.selectedLeague?.currentGameweek?.gameweekNumber == 1 && TeamPanelController.selectedLeague?.currentGameweek?.hasDeadlinePassed == false)
                teamId = TeamPanelController.currentTeamId ?: -1

            val intent = Intent(activity, ShowTeamDetails::class.java)
            intent.putExtra("TeamId", teamId)
            intent.putExtra("GameweekId", gameweekId)
            startActivity(intent)
            // The fade transition applies to the ShowTeamDetails activity that was just started.
            activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)

        }
    }
    //endregion

    var mAdapter: HTHTeamsAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Set only by getData and read by the post-delete reload and by team clicks; null until the
     * first getData call.
     */
    var currentGameweekId: Int? = null

    //region Life Cycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.activity_hth_teams_ranking, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    //endregion

    //region Methods
    private fun initViews(){

        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // The layout manager and animator are set before the adapter is attached.
        view!!.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.layoutManager = mLayoutManager
        view!!.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.itemAnimator = DefaultItemAnimator()
        // The host's isAdmin is passed to the adapter; the nullable cast gives null only when the
        // fragment is detached.
        mAdapter = HTHTeamsAdapter(activity, PrivateLeagueController.hthLeagueTeams, OnTeamClick, OnRemoveTeamClick, (activity as HTHLeagueAdmin?)?.isAdmin)
        view!!.findViewById<RecyclerView>(R.id.private_league_admin_listView)?.adapter = mAdapter

        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The view must already exist, because the spinner lookup uses view!!. Calling it again clears
     * the shown rows before the new request.
     */
    fun getData(gameweekId: Int?){

        PrivateLeagueController.hthLeagueTeams?.clear()
        mAdapter?.notifyDataSetChanged()

        currentGameweekId = gameweekId

        PrivateLeagueController.getHTHLeagueTeamsStandings(PrivateLeagueController.selectedPrivateLeagueId, TeamPanelController.currentLeagueId, gameweekId, OnTeamsDone)
        // The spinner is shown after the request is sent and hidden in OnTeamsDone.
        view!!.findViewById<ProgressBar>(R.id.hth_ranking_progress)?.visibility = View.VISIBLE
    }
    //endregion
}
