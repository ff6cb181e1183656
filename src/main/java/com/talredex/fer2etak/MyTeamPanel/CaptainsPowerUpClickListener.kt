/*
 * Handles a tap on the power-up with id 6 in the team management screen. It first hides the
 * power-ups dim overlay and, if the floating power-ups menu is open, collapses it. It then picks a
 * dialog from that power-up's state in TeamPanelController.userPowerUps: an available power-up
 * with a positive team count gets an activation dialog, an active one gets a deactivation dialog,
 * and anything else gets an unavailable snackbar. The dialog is stored in fragment.powerUpDialog
 * so its confirm handler can reach it through the fragment.
 */
package com.talredex.fer2etak.MyTeamPanel

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.talredex.Data.Shared
import com.talredex.Views.FloatingAction.FloatingActionsMenu
import com.talredex.Views.SweetAlert.SweetAlertDialog
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R

class CaptainsPowerUpClickListener(private val fragment: ManageMyTeamFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Null when the power-up list is not loaded or has no entry with id 6; a null value fails
        // both later checks and falls through to the snackbar.
        val powerUp = TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 6 }
        fragment.requireView().findViewById<RelativeLayout>(R.id.manage_team_power_ups_dim).visibility = View.GONE
        var powerUpName = fragment.resources.getString(R.string.power_ups)
        // Closing the open menu here brings back the captain controls and turns power-up mode off
        // before any dialog appears.
        if (fragment.view?.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.isExpanded == true) {

            fragment.view?.findViewById<LinearLayout>(R.id.captain_controller_layout)?.visibility = View.VISIBLE
            fragment.view?.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.collapse()
            fragment.togglePowerUps(false)
        }
        try {
            // Replaces the default power_ups title text; if no entry with id 6 exists, the name
            // becomes an empty string instead.
            powerUpName = TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 6 }?.powerUpName ?: ""
        } catch (ignored: Exception) {
        }

        // Example: count 2 with isAvailable true offers activation; count 0 with isActive true
        // offers deactivation; count 0 and not active shows the snackbar.
        if (powerUp?.teamPowerUpCount ?: 0 > 0 && powerUp?.isAvailable == true) {
            fragment.powerUpDialog = SweetAlertDialog(fragment.activity, SweetAlertDialog.WARNING_TYPE,
                    fragment.resources.getDrawable(R.drawable.powerup_3captain_icon))
                    .setTitleText(fragment.getString(R.string.activate_power_up, powerUpName))
                    .setConfirmText(fragment.resources.getString(R.string.activate_powerUp_dialog))
                    .setCancelText(fragment.resources.getString(R.string.cancel_powerUp_dialog))
                    .setCancelClickListener(null)
                    .setConfirmClickListener {
                        // Switching to progress and removing cancel keeps the user from dismissing
                        // the dialog while the activation request is made.
                        fragment.powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                        fragment.powerUpDialog?.setCancelable(false)
                        fragment.powerUpDialog?.showCancelButton(false)
                        // The power-up is looked up again at confirm time, so it reflects the list
                        // as it stands then rather than the value read when the tap happened.
                        TeamPanelController.activateTeamPowerUps(TeamPanelController.userTeam?.id, TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 6 }, fragment)
                    }
            fragment.powerUpDialog?.show()
        } else {
            if (powerUp?.isActive ?: false) {
                fragment.powerUpDialog = SweetAlertDialog(fragment.activity, SweetAlertDialog.WARNING_TYPE,
                        fragment.resources.getDrawable(R.drawable.powerup_3captain_icon))
                        .setTitleText(fragment.getString(R.string.deactivate_power_up, powerUpName))
                        .setConfirmText(fragment.resources.getString(R.string.deactivate_powerUp_dialog))
                        .setCancelText(fragment.resources.getString(R.string.cancel_powerUp_dialog))
                        .setCancelClickListener(null)
                        .setConfirmClickListener {
                            fragment.powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                            fragment.powerUpDialog?.setCancelable(false)
                            fragment.powerUpDialog?.showCancelButton(false)
                            TeamPanelController.deActivateTeamPowerUps(TeamPanelController.userTeam?.id, TeamPanelController.userPowerUps?.powerUps?.firstOrNull { it.powerUpId == 6 }, fragment)
                        }
                fragment.powerUpDialog?.show()
            } else {
                // The !! throws if the fragment's view is already gone when this branch runs.
                Shared.makeMsgSnackBar(fragment.activity, fragment.view!!, R.string.unavailable_power_up, null, null, null, null)
            }
        }
    }

}
