/*
 * Receives the result of loading the user's team. On success it requests the team's power-ups for
 * the current my-team gameweek and, when that request completes, rebuilds the fragment's view and
 * player list. On failure it shows an error snackbar.
 */
package com.talredex.fer2etak.MyTeamPanel

import android.view.View
import android.widget.RelativeLayout
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Listeners.OnPowerUpsCompleted
import com.talredex.Listeners.OnUserTeamCompleted
import com.talredex.Views.RecyclerRefreshView.RecyclerRefreshLayout
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R

class OnGettingTeamDataListener(private val fragment: ManageMyTeamFragment) : OnUserTeamCompleted {
    override fun onUserTeamComplete(status: Status) {
        if (status == Status.OK) {
            val gameWeekId: Int? = TeamPanelController.getMyTeamGameweek()?.id
            TeamPanelController.getTeamPowerUps(TeamPanelController.userTeam?.id, gameWeekId, object : OnPowerUpsCompleted {
                override fun onPowerUpsCompleted(status: Status) {
                    // Runs for any status, so the team is drawn even if the power-up request
                    // failed.
                    fragment.initView()
                    fragment.setupMyTeam(TeamPanelController.userTeam?.players)
                }

            })
        } else {
            // A detached fragment has no activity, so the snackbar is skipped.
            if (!(fragment.activity == null)) {
                Shared.makeMsgSnackBar(fragment.activity, fragment.view, R.string.team_something_went_wrong, null, null, null, null)
            }
        }
        // Runs in both branches right after getTeamPowerUps is called, not inside its callback,
        // hiding the spinner and ending pull-to-refresh.
        fragment.view?.findViewById<RelativeLayout>(R.id.manage_team_progress_layout)?.visibility = View.GONE
        fragment.view?.findViewById<RecyclerRefreshLayout>(R.id.manage_team_refresh_layout)?.setRefreshing(false)
    }
}
