/*
 * Runs a screen where the user names a private league, picks one of two league types from a
 * dialog, and submits them. The create button checks the name, collects the selected league id and
 * the user's team in that league from shared state, switches the view to its loading look, and
 * passes a payload to PrivateLeagueController along with onCreateDone. That callback reads the new
 * league from the controller's static field and shows its code, or it picks an error message for a
 * snackbar. handleLoadingState swaps the progress bar, done icon and button for each phase.
 * initViews must run before the type dialog opens, because it fills leagueTypes.
 */
package com.talredex.fer2etak.PrivateLeagues

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.talredex.Data.Enums.LoadingState
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.PrivateLeague
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R

class CreatePrivateLeague : AppCompatActivity() {
    /**
     * Set only after a successful create; its code is what the screen displays.
     */
    var response: PrivateLeague? = null
    var typesWindow: AlertDialog.Builder? = null
    /**
     * Starts at 1, is replaced in initViews by the first type's id, and then by the dialog choice;
     * it is sent as the payload's type.
     */
    var selectedTypeId = 1
    var leagueTypes: ArrayList<LeagueType> = arrayListOf()

     /**
      * Completion handler for createPrivateLeague. If the status is OK but createdPrivateLeague is
      * null, no branch runs and the views stay in their loading state.
      */
     val onCreateDone = object: OnApiCompleted{
         override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
             if (status == Status.OK) {
                 if (PrivateLeagueController.createdPrivateLeague != null) {
                     // The result is set before the code is shown, so the caller sees RESULT_OK
                     // whenever this screen later finishes.
                     setResult(Activity.RESULT_OK)
                     response = PrivateLeagueController.createdPrivateLeague
                     (findViewById<View>(R.id.create_private_league_code_layout) as LinearLayout?)?.visibility = View.VISIBLE
                     (findViewById<View>(R.id.create_private_league_code) as TextViewWithFont?)?.text = response?.code
                     handleLoadingState(LoadingState.Success)
                 }

             } else {
                 val retMessage = getString(R.string.failed_retry_again)
                 var msg: String? = message
                // Message priority is first validation message, then the server message, then the
                // retry string. For example, validations {"name": ["taken", "short"]} gives
                // "taken", and no validations with a null message gives the retry string.
                if (validations != null && !validations.values.isEmpty())
                {
                    // Takes the first message of the first entry in the map's iteration order.
                    msg = validations.values.elementAt(0)[0]
                }else if (msg == null)
                {
                    msg = retMessage
                }
                 // The create button is shown again so the user can correct the input and retry.
                 handleLoadingState(LoadingState.Failed)
                 Shared.makeMsgSnackBar(this@CreatePrivateLeague, findViewById<View>(R.id.activity_create_private_league) as LinearLayout?, msg, null, null, null, null)
             }
         }

     }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Applies the saved locale to the base context before super.onCreate and inflation, so the
        // layout's strings resolve in that locale.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_private_league)
        initViews()
        handleOptions()
    }

    // Take the base context's configuration but keep the requested ui mode
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // setTo overwrites every field, so uiMode is saved first and then put back.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews()
    {
        val normal=getString(R.string.normal)
        val h2h=getString(R.string.head_to_head)
        // Ids 1 and 2 are the values sent as the league type, and the names are localized labels;
        // the first entry is the default.
        leagueTypes=arrayListOf(LeagueType(1,normal),LeagueType(2,h2h))
        selectedTypeId=leagueTypes[0].id
        (findViewById<View>(R.id.create_private_league_type_text) as TextViewWithFont?)?.text=leagueTypes[0].name
    }

    fun handleOptions() {
        // Flips the back arrow to suit right-to-left layout in Arabic.
        if (Shared.getDefaultLocale() == "ar")
            findViewById<ImageView>(R.id.create_private_league_back_btn)?.rotation = 180f
        findViewById<ImageView>(R.id.create_private_league_back_btn)?.setOnClickListener{onBackPressed()}
        (findViewById<View>(R.id.create_private_league_create_btn) as ButtonWithFont?)?.setOnClickListener {

            Shared.hideKeyBoard(this)
            // Passes a minimum count of 2 and an error text to Shared.validateText; a request is
            // built only when this returns true.
            if (ValidateAndColorText((findViewById<View>(R.id.create_private_league_name) as EditTextWithFont?),2,"League Name not valid")) {


                val leagueId = TeamPanelController.selectedLeague?.id
                val name = (findViewById<View>(R.id.create_private_league_name) as EditTextWithFont?)?.text?.toString()
                val type = selectedTypeId
                // Uses the id of the first user team whose leagueId matches the selected league,
                // or null when userTeams is null or has no match.
                val team = Shared.userTeams?.firstOrNull { it.leagueId == TeamPanelController.selectedLeague?.id }?.id

                // Loading hides the create button, so it cannot be tapped again until the callback
                // restores it.
                handleLoadingState(LoadingState.Loading)

                val createMode =  com.talredex.Data.Payloads.CreatePrivateLeague(leagueId, name, team, type)

                PrivateLeagueController.createPrivateLeague(createMode,onCreateDone)
            }

        }
        findViewById<FrameLayout>(R.id.create_private_league_type).setOnClickListener { constructTypeWindow() }
    }

    private fun constructTypeWindow() {
        // A new builder is made on every tap, so the list always reflects the current leagueTypes.
        typesWindow = AlertDialog.Builder(this)
        typesWindow?.setTitle(resources.getString(R.string.selectLeagueType))

        val listItems = Array<CharSequence>(leagueTypes.size){leagueTypes[it].name}

        typesWindow?.setItems(listItems, DialogInterface.OnClickListener{_,_ ->  })
        // which is the tapped row index; listItems was built in leagueTypes order, so
        // leagueTypes[which] is the chosen type.
        typesWindow?.setItems(listItems, DialogInterface.OnClickListener {dialogInterface, which ->
            dialogInterface.dismiss()
            selectedTypeId= leagueTypes[which].id
            (findViewById<View>(R.id.create_private_league_type_text) as TextViewWithFont?)?.text = leagueTypes[which].name
        })

        typesWindow?.show()
    }

    /**
     * Pairs the id sent as the league type with its display label.
     */
    inner class LeagueType(var id: Int, var name: String)

    /**
     * Returns the result of Shared.validateText, which is given the root layout, and colors the
     * field normal on success and red on failure.
     */
    fun ValidateAndColorText(et: TextView?, minCount: Int, toastText: String): Boolean {
        if (Shared.validateText(et?.text?.toString(), minCount, toastText, findViewById<View>(R.id.activity_create_private_league) as LinearLayout?)) {
            et?.setTextColor(resources.getColor(R.color.text_color))

            return true
        } else {
            et?.setTextColor(resources.getColor(R.color.red_border))
            return false
        }
    }

    private fun handleLoadingState(state : LoadingState)
    {

        // Any other LoadingState value falls to the empty branch and leaves the views unchanged.
        when(state)
        {
            LoadingState.Loading -> {

                (findViewById<View>(R.id.create_private_league_progress) as ProgressBar?)?.visibility = View.VISIBLE
                (findViewById<View>(R.id.create_private_league_done) as ImageView?)?.visibility = View.GONE
                (findViewById<View>(R.id.create_private_league_create_btn) as ButtonWithFont?)?.visibility = View.GONE

            }
            LoadingState.Failed -> {
                (findViewById<View>(R.id.create_private_league_progress) as ProgressBar?)?.visibility = View.GONE
                (findViewById<View>(R.id.create_private_league_done) as ImageView?)?.visibility = View.GONE
                (findViewById<View>(R.id.create_private_league_create_btn) as ButtonWithFont?)?.visibility = View.VISIBLE


            }
            // The create button stays hidden after success, so this screen cannot submit a second
            // league.
            LoadingState.Success -> {

                (findViewById<View>(R.id.create_private_league_progress) as ProgressBar?)?.visibility = View.GONE
                (findViewById<View>(R.id.create_private_league_done) as ImageView?)?.visibility = View.VISIBLE
                (findViewById<View>(R.id.create_private_league_create_btn) as ButtonWithFont?)?.visibility = View.GONE
                (findViewById<View>(R.id.create_private_league_name) as EditTextWithFont?)?.setTextColor(resources.getColor(R.color.egyptian_header_color))

            }
            else -> {

            }
        }

    }
}
