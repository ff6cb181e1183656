/*
 * Handles a tap on the power-up entry with id 4, using the same steps: hide the dim overlay,
 * collapse the menu if it is expanded, then choose an activate dialog, a deactivate dialog or an
 * unavailable snackbar from the entry's count and flags. The dialog is kept in the fragment's
 * powerUpDialog field, which the confirm callback reads back to switch to progress mode. It then
 * calls TeamPanelController with the user's team id, the id-4 power-up fetched again at that
 * moment, and the fragment.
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

/**
 * All UI and state are reached through the fragment passed in, and the listener keeps no state of
 * its own.
 */
class BenchPowerUpClickListener(private val fragment: ManageMyTeamFragment) : View.OnClickListener {

    override fun onClick(view: View) {

        val powerUps = TeamPanelController.getUserPowerUps()
        // Activation needs teamPowerUpCount above zero and isAvailable true, whatever isActive
        // says. Example: count 3 and isAvailable true show the activate dialog even if isActive is
        // also true. A missing entry falls through to the snackbar.
        val powerUp = powerUps?.powerUps?.firstOrNull { powerUp -> powerUp.powerUpId == 4 }
        // The !! throws if the fragment has no view when the click is handled.
        fragment.view!!.findViewById<RelativeLayout>(R.id.manage_team_power_ups_dim).visibility = View.GONE

        // This default is kept only if the lookup below throws; no id-4 entry gives an empty name.
        var powerUpName = fragment.resources.getString(R.string.power_ups)
        // The captain layout is shown again and the menu collapsed only when the menu is expanded.
        if (fragment.view?.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.isExpanded == true) {

            // Set Captain layout visibility
            fragment.view?.findViewById<LinearLayout>(R.id.captain_controller_layout)?.visibility = View.VISIBLE
            // Collapse PowerUps Menu
            fragment.view?.findViewById<FloatingActionsMenu>(R.id.power_ups_menu)?.collapse()
            // Toggle power ups
            fragment.togglePowerUps(false)
        }
        // Get power up name
        try {
            powerUpName = TeamPanelController.getUserPowerUps()?.powerUps?.firstOrNull { powerUp -> powerUp.powerUpId == 4 }?.powerUpName ?: ""
        } catch (e: Exception) {
        }
        // Check power up availability
        if ((powerUp?.teamPowerUpCount ?: 0) > 0 && (powerUp?.isAvailable ?: false)) {

            // If user has boost power ups
            // Start activating dialog
            fragment.powerUpDialog = SweetAlertDialog(fragment.activity, SweetAlertDialog.WARNING_TYPE, fragment.resources.getDrawable(R.drawable.powerup_boost_icon))
                    .setTitleText(fragment.getString(R.string.activate_power_up, powerUpName))
                    .setConfirmText(fragment.resources.getString(R.string.activate_powerUp_dialog))
                    .setCancelText(fragment.resources.getString(R.string.cancel_powerUp_dialog))
                    .setCancelClickListener(null)
                    .setConfirmClickListener {
                        // Show progress bar
                        fragment.powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                        // Once confirmed, the back key cannot close the dialog, and the cancel
                        // button is hidden.
                        fragment.powerUpDialog?.setCancelable(false)
                        // Nothing catches an exception from the controller call that follows.
                        fragment.powerUpDialog?.showCancelButton(false)
                        // Activate Boost PowerUp
                        TeamPanelController.activateTeamPowerUps(TeamPanelController.getUserTeam()?.id, TeamPanelController.getUserPowerUps()?.powerUps?.firstOrNull { powerUp -> powerUp.powerUpId == 4 }, fragment)
                    }
            // The dialog is shown after assignment because the confirm callback reaches it through
            // fragment.powerUpDialog.
            fragment.powerUpDialog?.show()

        } else if (powerUp?.isActive ?: false) {
            // If user has active PowerUp
            // Start deactivating dialog
            fragment.powerUpDialog = SweetAlertDialog(fragment.activity, SweetAlertDialog.WARNING_TYPE, fragment.resources.getDrawable(R.drawable.powerup_boost_icon))
                    .setTitleText(fragment.getString(R.string.deactivate_power_up, powerUpName))
                    .setConfirmText(fragment.resources.getString(R.string.deactivate_powerUp_dialog))
                    .setCancelText(fragment.resources.getString(R.string.cancel_powerUp_dialog))
                    .setCancelClickListener(null)
                    .setConfirmClickListener {
                        // Show progress bar
                        fragment.powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                        // The deactivate dialog locks in the same way before
                        // deActivateTeamPowerUps runs.
                        fragment.powerUpDialog?.setCancelable(false)
                        fragment.powerUpDialog?.showCancelButton(false)
                        // DeActivate Boost PowerUp
                        TeamPanelController.deActivateTeamPowerUps(TeamPanelController.getUserTeam()?.id, TeamPanelController.getUserPowerUps()?.powerUps?.firstOrNull { powerUp -> powerUp.powerUpId == 4 }, fragment)
                    }
            // The deactivate branch is reached only when the activate conditions fail and isActive
            // is true.
            fragment.powerUpDialog?.show()
        } else {
            // Power up unavailable
            // Show unavailable message
            Shared.makeMsgSnackBar(fragment.activity, fragment.view!!, R.string.unavailable_power_up, null, null, null, null)
        }
    }
}
