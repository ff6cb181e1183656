/*
 * Lets the user join a private league by typing its code. handleOptions wires the back and join
 * buttons. Join hides the keyboard and passes the code through Shared.validateText. It then looks
 * up the user's team in the league currently selected in TeamPanelController and sends a
 * JoinPrivateLeague payload. The response arrives in onJoinDone, which drives handleLoadingState:
 * Success sets RESULT_OK and closes after a delay, while Failed restores the button and shows a
 * snackbar.
 */
package com.talredex.fer2etak.PrivateLeagues

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.talredex.Data.Enums.LoadingState
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R

class JoinPrivateLeague : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_private_league)
        handleOptions()
    }

    /**
     * Keeps only the requested uiMode and takes every other field from the base context's
     * configuration.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
    /**
     * Runs after setContentView, since every findViewById here depends on the inflated layout.
     */
    fun handleOptions() {
        // Mirror the back arrow for the Arabic locale
        if (Shared.defaultLocale == "ar")
            findViewById<ImageView>(R.id.join_private_league_back_btn)?.rotation = 180f
        findViewById<ImageView>(R.id.join_private_league_back_btn)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        findViewById<ButtonWithFont>(R.id.join_private_league_join_btn)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Runs before validation, so the keyboard is dismissed whether or not the code
                // passes.
                hideSoftKeyboard()
                if (Shared.validateText(findViewById<EditTextWithFont>(R.id.join_private_league_code)?.text?.toString(),
                        4,
                        "Please enter a valid code",
                    findViewById<LinearLayout>(R.id.activity_join_private_league))){
                    // teamId stays null when userTeams is null or no team matches the selected
                    // league's id, and null is then sent in the payload.
                    var teamId: Int?=null
                    val team = Shared.userTeams?.find {
                        it.leagueId == TeamPanelController.getSelectedLeague()?.id
                    }
                    if (team!= null)
                        teamId = team.id

                    // Hides the join button before the request, so no second join can be sent
                    // until Failed shows it again.
                    handleLoadingState(LoadingState.Loading)
                    // The code is read from the field again; the payload pairs it with the
                    // possibly null teamId.
                    PrivateLeagueController.joinPrivateLeague(com.talredex.Data.Payloads.JoinPrivateLeague(teamId,findViewById<EditTextWithFont>(R.id.join_private_league_code)?.text?.toString()), onJoinDone)
                }
            }

        })
    }
    /**
     * Does nothing when no view has focus, since there is no window token to hide input from.
     */
    fun hideSoftKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }
    /**
     * Each state sets all three views' visibility explicitly, so calling it in any order leaves a
     * consistent display; LoadingState values other than these three change nothing.
     */
    private fun handleLoadingState(loadingState: LoadingState) {
        when (loadingState) {
            LoadingState.Loading -> {
                findViewById<ProgressBar>(R.id.join_private_league_progress)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.join_private_league_done)?.visibility = View.GONE
                findViewById<ButtonWithFont>(R.id.join_private_league_join_btn)?.visibility = View.GONE
            }
            LoadingState.Success -> {
                findViewById<ProgressBar>(R.id.join_private_league_progress)?.visibility = View.GONE
                findViewById<ImageView>(R.id.join_private_league_done)?.visibility = View.VISIBLE
                findViewById<ButtonWithFont>(R.id.join_private_league_join_btn)?.visibility = View.GONE
                findViewById<EditTextWithFont>(R.id.join_private_league_code)?.setTextColor(resources.getColor(R.color.egyptian_header_color))
                // The 2000 ms delay keeps the done icon visible before closing; the result has
                // already been set by onJoinDone.
                findViewById<LinearLayout>(R.id.activity_join_private_league)?.postDelayed(object : Runnable{
                    override fun run() {
                        onBackPressed()
                    }
                },2000)
            }
            LoadingState.Failed -> {
                findViewById<ProgressBar>(R.id.join_private_league_progress)?.visibility = View.GONE
                findViewById<ImageView>(R.id.join_private_league_done)?.visibility = View.GONE
                findViewById<ButtonWithFont>(R.id.join_private_league_join_btn)?.visibility = View.VISIBLE

            }
            else -> {
            }
        }
    }
    /**
     * A property initialised at construction, so it exists before handleOptions can pass it to
     * joinPrivateLeague.
     */
    val onJoinDone = object : OnApiCompleted {
        override fun onApiCompleted(
            status: Status,
            item: Any?,
            message: String?,
            validations: HashMap<String, ArrayList<String>>?
        ) {
            if (status == Status.OK){
                // Set before handleLoadingState schedules the close, so the calling screen
                // receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                handleLoadingState(LoadingState.Success)
            }
            else{
                var msg = getString(R.string.failed_retry_again)
                when{
                    // Validation messages take precedence over message. For example, validations
                    // {"code": ["expired"]} gives "expired"; otherwise message is used if it is
                    // not null, else the default retry text.
                    validations?.values?.isNotEmpty() == true -> msg = validations.values.elementAt(0)[0]
                    message != null -> msg = message
                }
                // Brings the join button back so the user can correct the code and try again.
                handleLoadingState(LoadingState.Failed)
                Shared.makeMsgSnackBar(this@JoinPrivateLeague,findViewById<LinearLayout>(R.id.activity_join_private_league),msg, null, null, null, null)
            }
        }
    }
}
