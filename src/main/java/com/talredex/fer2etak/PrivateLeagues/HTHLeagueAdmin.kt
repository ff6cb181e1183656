package com.talredex.fer2etak.PrivateLeagues

import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import com.talredex.Data.Enums.Status
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.Views.SweetAlert.SweetAlertDialog
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R
import java.util.ArrayList
import java.util.HashMap

class HTHLeagueAdmin : Activity()
{
    internal class NextMatchClickListener(private val admin: HTHLeagueAdmin) : View.OnClickListener
    {
        override fun onClick(v: View)
        {
            // The index is not range-checked here; showMatchAtIndex receives
            // currentGameweekPosition + 1 as is.
            admin.showMatchAtIndex(admin.currentGameweekPosition + 1)

            val displayMetrics = admin.resources.displayMetrics
            val scale = displayMetrics.density

            // Posting defers the nudge until after the current click handling, so it runs once
            // showMatchAtIndex has updated the screen.
            Handler().post {
                val panel = admin.findViewById<RelativeLayout>(R.id.hth_next_team_layout)
                // The panel slides left and back. The 15 is in dp and density converts it to
                // pixels: at density 2.0 it moves 30 px over 700 ms.
                val lottieAnimation = ObjectAnimator.ofFloat(panel, "translationX", 0f, (-15) * scale, 0f)

                lottieAnimation.duration = 700
                lottieAnimation.start()
            }
        }
    }

    internal class PreviousMatchClickListener(private val admin: HTHLeagueAdmin) : View.OnClickListener
    {
        override fun onClick(v: View)
        {
            // The index is not range-checked here; showMatchAtIndex receives
            // currentGameweekPosition - 1 as is.
            admin.showMatchAtIndex(admin.currentGameweekPosition - 1)

            val displayMetrics = admin.resources.displayMetrics
            val scale = displayMetrics.density

            Handler().post {
                val panel = admin.findViewById<RelativeLayout>(R.id.hth_previous_team_layout)
                val lottieAnimation = ObjectAnimator.ofFloat(panel, "translationX", 0f, (-15) * scale, 0f)

                lottieAnimation.duration = 700
                lottieAnimation.start()
            }
        }
    }

    internal class OnRemoveTeamClickListener(private val admin: HTHLeagueAdmin) : OnListDeleteItem
    {
        override fun removeListItem(position: Int)
        {
            // The dialog is kept on the activity so the completion listeners can restyle this same
            // dialog to show the result of the request.
            admin.removeDialog = SweetAlertDialog(admin, 3, admin.resources.getDrawable(R.drawable.card_red))
                .setTitleText(admin.getString(R.string.confirm_remove_league_team))
                .setConfirmText(admin.resources.getString(R.string.yes))
                .setCancelText(admin.resources.getString(R.string.cancel))
                .setCancelClickListener(null)
                .setConfirmClickListener { sDialog ->

                    if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(5)
                    // While the delete request is in flight, the dialog cannot be dismissed or
                    // cancelled.
                    if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(false)
                    if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)

                    // The team is looked up when the user confirms, not when the dialog opens. If
                    // the list is null, a null teamId is sent.
                    val team = PrivateLeagueController.privateLeagueFutureTeams?.get(position)

                    PrivateLeagueController.deletePrivateLeagueTeam(admin.privateLeagueId, team?.teamId, admin.onDeleteLeagueTeamDone)
                }
            if (admin.removeDialog != null)
            {
                admin.removeDialog!!.show()
            }
        }
    }

    internal class OnLeavingLeagueDoneListener(private val admin: HTHLeagueAdmin) : OnApiCompleted
    {
        // This runs when a leave-league request finishes. It turns the pending removeDialog into a
        // success or error message.
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?)
        {
            if (status == Status.OK)
            {
                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(2)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(admin.getString(R.string.league_left))
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)

                // On success the same button now reports RESULT_OK to the calling activity and
                // closes this screen.
                if (admin.removeDialog != null)
                {
                    admin.removeDialog!!.setConfirmClickListener {
                        admin.setResult(RESULT_OK)
                        admin.finish()
                    }
                }
            }
            else
            {
                var validationsMessage: String? = message

                // the first validation error takes precedence over the server message
                if (validations != null && !validations.values.isEmpty())
                {
                    // validations is a HashMap, so which key's message comes first is not fixed.
                    validationsMessage = validations.values.elementAt(0)[0]
                }

                // The generic retry text is used only when there is neither a validation message
                // nor a server message.
                if (validationsMessage == null)
                {
                    validationsMessage = admin.getString(R.string.failed_retry_again)
                }

                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(1)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(validationsMessage)
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)
                // This replaces the confirm handler that started the request, so pressing OK on
                // the error does not send it again.
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmClickListener(null)
            }
        }
    }

    /**
     * This works like the leave-league listener, with the league-removed text on success.
     */
    internal class OnDeleteLeagueDoneListener(private val admin: HTHLeagueAdmin) : OnApiCompleted
    {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?)
        {
            if (status == Status.OK)
            {
                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(2)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(admin.getString(R.string.league_removed))
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)

                if (admin.removeDialog != null)
                {
                    admin.removeDialog!!.setConfirmClickListener {
                        admin.setResult(RESULT_OK)
                        admin.finish()
                    }
                }
            }
            else
            {
                var validationsMessage: String? = message

                // the first validation error takes precedence over the server message
                if (validations != null && !validations.values.isEmpty())
                {
                    validationsMessage = validations.values.elementAt(0)[0]
                }

                if (validationsMessage == null)
                {
                    validationsMessage = admin.getString(R.string.failed_retry_again)
                }

                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(1)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(validationsMessage)
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)
                // This clears the confirm handler that sent the delete request, so OK on the error
                // does not repeat it.
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmClickListener(null)
            }
        }
    }

    /**
     * Removing a single team also ends the activity on success, the same as removing the whole
     * league.
     */
    internal class OnDeleteLeagueTeamDoneListener(private val admin: HTHLeagueAdmin) : OnApiCompleted
    {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?)
        {
            if (status == Status.OK)
            {
                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(2)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(admin.getString(R.string.league_team_removed))
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)

                if (admin.removeDialog != null)
                {
                    admin.removeDialog!!.setConfirmClickListener {
                        admin.setResult(RESULT_OK)
                        admin.finish()
                    }
                }
            }
            else
            {
                var validationsMessage: String? = message

                // the first validation error takes precedence over the server message
                if (validations != null && !validations.values.isEmpty())
                {
                    validationsMessage = validations.values.elementAt(0)[0]
                }

                if (validationsMessage == null)
                {
                    validationsMessage = admin.getString(R.string.failed_retry_again)
                }

                if (admin.removeDialog != null) admin.removeDialog!!.changeAlertType(1)
                if (admin.removeDialog != null) admin.removeDialog!!.setTitleText(validationsMessage)
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmText(admin.resources.getString(R.string.dialog_ok))
                if (admin.removeDialog != null) admin.removeDialog!!.setCancelable(true)
                if (admin.removeDialog != null) admin.removeDialog!!.showCancelButton(false)
                // This clears the team-deletion confirm handler, so acknowledging the error does
                // not delete again.
                if (admin.removeDialog != null) admin.removeDialog!!.setConfirmClickListener(null)
            }
        }
    }
}
