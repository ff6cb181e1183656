/*
 * Asks a private-league member to confirm before their league is removed or left. If the user is
 * the admin, confirming deletes the league; otherwise, confirming leaves it. In both cases the
 * warning dialog is stored in admin.removeDialog. On confirm, that same dialog turns into a
 * loading dialog that cannot be dismissed, and PrivateLeagueController is called with one of the
 * admin's completion callbacks.
 */
package com.talredex.fer2etak.PrivateLeagues

import android.view.View

import com.talredex.Views.SweetAlert.SweetAlertDialog
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R

/**
 * Holds no state of its own: the league id, the admin flag, the dialog and both callbacks are all
 * read from the HTHLeagueAdmin it wraps.
 */
internal class HTHLeagueAdminOptionsClickListener(private val admin: HTHLeagueAdmin) : View.OnClickListener {
    override fun onClick(view: View) {
        // Admins get the delete-league flow and everyone else gets the leave-league flow; the two
        // branches differ only in title text, controller call and callback.
        if (admin.isAdmin) {
            // 3 = warning dialog type
            admin.removeDialog = SweetAlertDialog(admin, SweetAlertDialog.WARNING_TYPE, admin.resources.getDrawable(R.drawable.card_red))
                    .setTitleText(admin.getString(R.string.confirm_remove_league))
                    .setConfirmText(admin.resources.getString(R.string.yes))
                    .setCancelText(admin.resources.getString(R.string.cancel))
                    .setCancelClickListener(null)
                    .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                        // Reuses the open dialog rather than opening a new one, so one dialog
                        // spans both the confirmation and the request.
                        override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                            // 5 = progress dialog type
                            if (admin.removeDialog != null)
                                admin.removeDialog!!.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                            if (admin.removeDialog != null)
                                admin.removeDialog!!.setTitleText(admin.getString(R.string.LOADING))
                            if (admin.removeDialog != null)
                                // Turning off cancel and hiding the cancel button stops the user
                                // from dismissing the dialog while the request is running.
                                admin.removeDialog!!.setCancelable(false)
                            if (admin.removeDialog != null)
                                admin.removeDialog!!.showCancelButton(false)
                            // Deletion is keyed only by the league id, and its result goes to
                            // admin.onDeleteLeagueDone.
                            PrivateLeagueController.deletePrivateLeague(admin.privateLeagueId, admin.onDeleteLeagueDone)
                        }
                    })
            // The dialog is shown only after it is assigned, so the confirm handler always finds
            // it in admin.removeDialog.
            if (admin.removeDialog != null)
                admin.removeDialog!!.show()
        } else {
            // 3 = warning dialog type
            admin.removeDialog = SweetAlertDialog(admin, SweetAlertDialog.WARNING_TYPE, admin.resources.getDrawable(R.drawable.card_red))
                    .setTitleText(admin.getString(R.string.confirm_leaving_league))
                    .setConfirmText(admin.resources.getString(R.string.yes))
                    .setCancelText(admin.resources.getString(R.string.cancel))
                    .setCancelClickListener(null)
                    .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                        override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                            // 5 = progress dialog type
                            if (admin.removeDialog != null)
                                admin.removeDialog!!.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                            if (admin.removeDialog != null)
                                admin.removeDialog!!.setTitleText(admin.getString(R.string.LOADING))
                            if (admin.removeDialog != null)
                                admin.removeDialog!!.setCancelable(false)
                            if (admin.removeDialog != null)
                                admin.removeDialog!!.showCancelButton(false)
                            // The team id is null when TeamPanelController.userTeam is not set,
                            // and it is passed on as null.
                            PrivateLeagueController.leavePrivateLeague(admin.privateLeagueId, TeamPanelController.userTeam?.id, admin.onLeavingLeagueDone)
                        }
                    })
            if (admin.removeDialog != null)
                admin.removeDialog!!.show()
        }
    }
}
