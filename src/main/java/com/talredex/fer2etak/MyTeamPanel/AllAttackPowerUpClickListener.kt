/*
 * Handles a tap on the power-up entry with id 5 on the manage-team screen. It hides the dim
 * overlay and collapses the power-ups menu if it is open. It then uses that entry's count and
 * flags to choose an activate dialog, a deactivate dialog or an "unavailable" snackbar. The dialog
 * is stored in the fragment's powerUpDialog field, and its confirm callback reads that same field
 * to switch to a progress state before passing the user's team id, the power-up and the fragment
 * to TeamPanelController.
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
 * Holds only the fragment, so every view, resource and dialog it touches is looked up through that
 * fragment when the click happens.
 */
class AllAttackPowerUpClickListener(private val fragment: ManageMyTeamFragment) : View.OnClickListener {

    override fun onClick(view: View) {

        val powerUps = TeamPanelController.getUserPowerUps()
        // This entry decides the branch below. Activate needs teamPowerUpCount above zero and
        // isAvailable true; otherwise isActive true gives deactivate; otherwise the unavailable
        // snackbar shows. A missing entry counts as 0 and false and lands in the snackbar.
        // Example: count 0, isAvailable true and isActive true give the deactivate dialog.
        val powerUp = powerUps?.powerUps?.firstOrNull { powerUp -> powerUp.powerUpId == 5 }
        // The !! means a click that arrives after the fragment's view is gone throws here, before
        // any other step runs.
        fragment.view!!.findViewById<RelativeLayout>(R.id.manage_team_power_ups_dim).visibility = View.GONE

        // This default survives only if the lookup below throws; if the lookup finds no id-5
        // entry, the name becomes an empty string instead.
        var powerUpName = fragment.resources.getString(R.string.power_ups)
        // The captain controls are restored and the menu is collapsed only when the menu is
        // expanded, so a tap with the menu already closed leaves them untouched.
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
            powerUpName = TeamPanelController.getUserPowerUps()?.powerUps?.firstOrNull { powerUp -> powerUp.powerUpId == 5 }?.powerUpName ?: ""
        } catch (e: Exception) {
        }
        // Check power up availability
        if ((powerUp?.teamPowerUpCount ?: 0) > 0 && (powerUp?.isAvailable ?: false)) {

            // If user has all attack power ups
            // Start activating dialog
            fragment.powerUpDialog = SweetAlertDialog(fragment.activity, SweetAlertDialog.WARNING_TYPE, fragment.resources.getDrawable(R.drawable.powerup_allattack_icon))
                    .setTitleText(fragment.getString(R.string.activate_power_up, powerUpName))
                    .setConfirmText(fragment.resources.getString(R.string.activate_powerUp_dialog))
                    .setCancelText(fragment.resources.getString(R.string.cancel_powerUp_dialog))
                    .setCancelClickListener(null)
                    .setConfirmClickListener {
                        // Show progress bar
                        fragment.powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                        // From here on the back key can no longer close the dialog, and the cancel
                        // button is hidden, so the user cannot leave it while the request runs.
                        fragment.powerUpDialog?.setCancelable(false)
                        fragment.powerUpDialog?.showCancelButton(false)

                        // The power-up is looked up again at confirm time instead of reusing the
                        // one read at the tap, so the controller gets whatever the list holds at
                        // that moment.
                        try {

                            // Activate All Attack PowerUp
                            TeamPanelController.activateTeamPowerUps(TeamPanelController.getUserTeam()?.id, TeamPanelController.getUserPowerUps()?.powerUps?.firstOrNull { powerUp -> powerUp.powerUpId == 5 }, fragment)
                        } catch (e: Exception) {
                            // This runs only for exceptions thrown while the controller call
                            // itself executes; it closes the dialog and shows a retry message.
                            fragment.powerUpDialog?.dismissWithAnimation()
                            fragment.view?.let { v -> Shared.makeMsgSnackBar(fragment.activity, v, R.string.failed_retry_again, null, null, null, null) }
                        }
                    }
            // The dialog is shown only after the field is assigned, because the confirm callback
            // reaches the dialog through fragment.powerUpDialog, not through a local reference.
            fragment.powerUpDialog?.show()

        } else if (powerUp?.isActive ?: false) {

            // If user has active PowerUp
            // Start deactivating dialog
            fragment.powerUpDialog = SweetAlertDialog(fragment.activity, SweetAlertDialog.WARNING_TYPE, fragment.resources.getDrawable(R.drawable.powerup_allattack_icon))
                    .setTitleText(fragment.getString(R.string.deactivate_power_up, powerUpName))
                    .setConfirmText(fragment.resources.getString(R.string.deactivate_powerUp_dialog))
                    .setCancelText(fragment.resources.getString(R.string.cancel_powerUp_dialog))
                    .setCancelClickListener(null)
                    .setConfirmClickListener {
                        // Show progress bar
                        fragment.powerUpDialog?.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                        fragment.powerUpDialog?.setCancelable(false)
                        fragment.powerUpDialog?.showCancelButton(false)

                        try {
                            // DeActivate All Attack PowerUp
                            TeamPanelController.deActivateTeamPowerUps(TeamPanelController.getUserTeam()?.id, TeamPanelController.getUserPowerUps()?.powerUps?.firstOrNull { powerUp -> powerUp.powerUpId == 5 }, fragment)
                        } catch (e: Exception) {
                            fragment.powerUpDialog?.dismissWithAnimation()
                            fragment.view?.let { v -> Shared.makeMsgSnackBar(fragment.activity, v, R.string.failed_retry_again, null, null, null, null) }
                        }
                    }
            // The deactivate flow matches activation, except that confirm calls
            // deActivateTeamPowerUps.
            fragment.powerUpDialog?.show()
        } else {
            // Power up unavailable
            // Show unavailable message
            Shared.makeMsgSnackBar(fragment.activity, fragment.view!!, R.string.unavailable_power_up, null, null, null, null)
        }
    }
}
