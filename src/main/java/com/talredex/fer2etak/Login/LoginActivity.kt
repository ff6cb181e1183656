/*
 * Runs the login screen: it checks the email and password fields, asks the Play Store for a newer
 * app version, and only then sends the credentials to IdentityController.login. A successful login
 * starts a chain of callbacks. It loads the league, then the my-team gameweek, the user team, its
 * power-ups, the transfer statistics and the gameweeks, and finally opens MainFer2etak. The
 * callbacks pass data through static state in TeamPanelController and Shared instead of through
 * parameters, so each step reads what the one before it stored. Results from the language switch
 * (request code 4) and from registration (request code 6) come back through onActivityResult.
 */
package com.talredex.fer2etak.Login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.github.javiersantos.appupdater.AppUpdaterUtils
import com.github.javiersantos.appupdater.enums.AppUpdaterError
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.github.javiersantos.appupdater.objects.Update
import com.talredex.Data.APIResponses.LoginResponse
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Data.TextUtils
import com.talredex.Helpers.Fer2etakApplication
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnLoginCompleted
import com.talredex.Listeners.OnPowerUpsCompleted
import com.talredex.Listeners.OnTransferInfoCompleted
import com.talredex.Listeners.OnUserTeamCompleted
import com.talredex.fer2etak.BuildConfig
import com.talredex.fer2etak.CreateTeam.CreateTeamMainActivity
import com.talredex.fer2etak.LanguageSwitch
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.MyTeamPanel.Controller.TeamPanelController
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SplashScreen
import com.talredex.fer2etak.TransfersPanel.Controllers.TransfersPanel
import com.talredex.fer2etak.UserPanel.AppInfoActivity
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity(), View.OnClickListener, OnLoginCompleted, OnUserTeamCompleted, OnPowerUpsCompleted, OnTransferInfoCompleted {

    // The locale check runs before super.onCreate and setContentView, so any change it makes to
    // the base context is in place before the layout is inflated.
    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initViews()
        handleOptions()
        // The ad is shown through the application object five seconds after creation, posted to
        // the current thread's looper.
        Handler().postDelayed({
            (application as Fer2etakApplication).showAd()
        }, 5000)

    }

    // Only uiMode is kept from the incoming override; every other field is replaced with the base
    // context's current configuration before the override is applied.
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration!!.uiMode;
            overrideConfiguration.setTo(baseContext.getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {

        val background = login_fb_btn.background
        background.level = 2
        // The label is matched without regard to case: "ar" or "AR" shows the Arabic label, and
        // any other locale shows the English one.
        when (Shared.defaultLocale.toLowerCase()) {
            "ar" -> login_language_text.text = getString(R.string.ar_language)
            else -> login_language_text.text = getString(R.string.en_language)
        }
    }

    private fun handleOptions() {

        // The field is recolored on each focus change, using whether the current text passes the
        // email check.
        login_username_editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            TextUtils.handleEditTextColor(editText = login_username_editText, hasFocus = hasFocus, boolCheck = TextUtils.isEmailValid(login_username_editText.text.toString()), errorString = resources.getString(R.string.email_error))
        }

        // The error text depends on length. Under 8 characters, for example "abc", gives the
        // minimum-length message. Any longer text that fails the check gives the maximum-length
        // message.
        login_password_editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            TextUtils.handleEditTextColor(editText = login_password_editText, hasFocus = hasFocus, boolCheck = TextUtils.isPasswordValidForLogin(login_password_editText.text.toString()), errorString = if (login_password_editText.text.length < 8) resources.getString(R.string.password_minimum_error) else resources.getString(R.string.password_maximum_error))
        }
        login_fb_btn.setOnClickListener(this)
        login_login_btn.setOnClickListener(this)
        register_btn.setOnClickListener(this)
        login_forgot_password.setOnClickListener(this)
        // The safe call means no listener is set if this view is absent from the inflated layout.
        // Request code 4 is handled in onActivityResult.
        login_language_btn?.setOnClickListener {
            val intent = Intent(this@LoginActivity, LanguageSwitch::class.java)
            startActivityForResult(intent, 4)
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
        login_info_btn?.setOnClickListener {
            val intent = Intent(this@LoginActivity, AppInfoActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
    }

    // Both fields are checked with hasFocus false, and both calls run before the result is
    // combined. So the password field shows its error state even when the email is also invalid.
    // Returns true only when both Boolean results are true.
    fun validateAttributes(): Boolean {
        val passwordValid = TextUtils.handleEditTextColor(editText = login_password_editText, hasFocus = false, boolCheck = TextUtils.isPasswordValidForLogin(login_password_editText.text.toString()), errorString = if (login_password_editText.text.length < 8) resources.getString(R.string.password_minimum_error) else resources.getString(R.string.password_maximum_error))
        val emailValid = TextUtils.handleEditTextColor(editText = login_username_editText, hasFocus = false, boolCheck = TextUtils.isEmailValid(login_username_editText.text.toString()), errorString = resources.getString(R.string.email_error))

        return if (emailValid) passwordValid else false
    }

    // Does nothing when no view has focus. Otherwise it hides the keyboard attached to the focused
    // view's window.
    fun hideSoftKeyboard() {
        if (this.currentFocus != null) {
            val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
        }
    }

    // Focus is requested first because the input method service shows the keyboard for the view
    // that has focus.
    fun showSoftKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        imm.showSoftInput(view, 0)

    }

    override fun onClick(v: View?) {
        // The keyboard is closed before any branch, including clicks that match none of the cases.
        hideSoftKeyboard()
        when (v) {
            register_btn -> openRegister(false)
            login_forgot_password -> {
                startActivity(Intent(this@LoginActivity, ForgotPassword::class.java))
                overridePendingTransition(R.transition.fadeout, R.transition.fadein)
            }
            login_login_btn -> {
                // The progress overlay appears only after validation passes. The login call itself
                // happens inside the update-check callbacks.
                if (validateAttributes()) {
                    login_progress_layout?.visibility = View.VISIBLE
                    checkUpdates()
                }
            }
        }
    }

    // Offers a store update when a newer version exists; otherwise logs in right away
    fun checkUpdates() {
        // The check compares the store's latest version code with the installed one. For example,
        // installed 40 and store 42 shows the update dialog. Store 40, or a missing or zero store
        // code, logs in directly.
        val appUpdaterUtils = AppUpdaterUtils(this).setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
        appUpdaterUtils.withListener(object : AppUpdaterUtils.UpdateListener {

            override fun onSuccess(update: Update?, isUpdateAvailable: Boolean?) {
                val appVersionCode = Fer2etakApplication.appVersionCode.toInt()
                val appVersionInt = update?.latestVersionCode?.toInt() ?: 0
                if (appVersionInt > 0) {
                    if (appVersionInt > appVersionCode) {
                        // No dialog is built for an activity that is finishing. In that case
                        // neither the dialog nor the login call happens.
                        if (!isFinishing) {
                            val builder = AlertDialog.Builder(this@LoginActivity)
                            // The dialog cannot be dismissed by back or an outside tap. The user
                            // must choose update or cancel, and cancel carries on with the login.
                            builder.setCancelable(false)
                            builder.setPositiveButton(getString(R.string.update), object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // The market URI opens the Play Store app. If no app handles
                                    // it, startActivity throws and the web store page is opened
                                    // instead.
                                    try {
                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${BuildConfig.APPLICATION_ID}")))
                                    } catch (e: Exception) {
                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}")))
                                    }
                                }
                            })

                            builder.setNeutralButton(R.string.cancell, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    IdentityController.login(login_username_editText.text.toString(), login_password_editText.text.toString(), this@LoginActivity)
                                }
                            })
                            builder.setMessage(R.string.new_app_version)
                            builder.show()
                        }
                    } else {
                        IdentityController.login(login_username_editText.text.toString(), login_password_editText.text.toString(), this@LoginActivity)
                    }

                } else {
                    IdentityController.login(login_username_editText.text.toString(), login_password_editText.text.toString(), this@LoginActivity)
                }
            }
            // A failed version check does not block sign-in; it logs in as if no update existed.
            override fun onFailed(error: AppUpdaterError?) {
                IdentityController.login(login_username_editText.text.toString(), login_password_editText.text.toString(), this@LoginActivity)
            }
        })
        // The check runs asynchronously, and its outcome arrives only through the listener above.
        appUpdaterUtils?.start()
    }


    // Opens team creation with InsideTheApp set to false and finishes this screen, so back
    // navigation does not return to login.
    private fun openLeagueInfo() {
        val intent = Intent(this@LoginActivity, CreateTeamMainActivity::class.java)
        intent.putExtra("InsideTheApp", false)
        startActivity(intent)
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)

    }

    // Registration uses request code 6, so the credentials it returns are put into the fields in
    // onActivityResult.
    private fun openRegister(withFB: Boolean) {
        val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
        intent.putExtra("WithFB", withFB)

        startActivityForResult(intent, 6)
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    // Finishing removes the login screen from the back stack once the main screen is started.
    private fun openMain() {
        startActivity(Intent(this@LoginActivity, MainFer2etak::class.java))
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)

    }


    // Four outcomes. OK with a response continues the chain and leaves the progress overlay
    // visible. OK with a null response opens registration with WithFB true. An error with a
    // message shows that message. Anything else shows the generic login-failed text.
    override fun onLoginCompleted(status: Status, loginResponse: LoginResponse?, message: String?) {
        if (status == Status.OK && loginResponse != null) {
            TeamPanelController.getLeagueById(TeamPanelController.currentLeagueId, onLeaguesCompleted)
        } else if (status == Status.OK && loginResponse == null) {
            login_progress_layout?.visibility = View.GONE
            openRegister(true)
        } else if (status == Status.Error && message != null) {
            login_progress_layout?.visibility = View.GONE
            Shared.makeMsgSnackBar(this@LoginActivity, login_main_layout, message)

        } else {
            login_progress_layout?.visibility = View.GONE
            Shared.makeMsgSnackBar(this@LoginActivity, login_main_layout, R.string.login_failed)
        }
    }

    // If the team fails to load, a toast is shown and the main screen still opens, skipping the
    // remaining loads.
    override fun onUserTeamComplete(status: Status) {
        if (status == Status.OK) {
            TeamPanelController.getTeamPowerUps(TeamPanelController.userTeam?.id, TeamPanelController.myTeamGameweek?.id, this@LoginActivity)
        } else {
            Shared.makeToast(R.string.load_team_failed)
            openMain()
        }
    }

    // The status is not checked; transfer statistics are always requested with the team and
    // gameweek ids stored in TeamPanelController.
    override fun onPowerUpsCompleted(status: Status) {
        TransfersPanel.getTransferStatistics(TeamPanelController.userTeam?.id, TeamPanelController.myTeamGameweek?.id, this@LoginActivity)

    }

    // The status is not checked; gameweeks are requested for the selected league's current season,
    // or null if there is none.
    override fun onTransferInfoCompleted(status: Status) {
        val currentSeasonId = TeamPanelController.selectedLeague?.currentSeason?.id
        TeamPanelController.getGameweeks(currentSeasonId, onGameweeksCompleted)

    }

    // Runs after the league loads. If the user has at least one team, the chain continues with the
    // my-team gameweek; with zero teams, team creation opens.
    val onLeaguesCompleted = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                if ((Shared.userTeams?.size ?: 0) > 0) {

                    val currentSeasonId = TeamPanelController.selectedLeague?.currentSeason?.id
                    TeamPanelController.getGameweekForMyTeamPanel(currentSeasonId, onMyTeamGameweekDone)

                } else {
                    login_progress_layout?.visibility = View.GONE

                    openLeagueInfo()

                }

            } else {
                // The message is chosen in this order: the first message of the first validation
                // entry, then the server message, then the generic retry text. The "first" entry
                // is whatever order the HashMap yields.
                var errorString = getString(R.string.failed_retry_again)
                if (validations != null && validations.values.isNotEmpty())
                    errorString = validations.values.elementAt(0)[0]
                else if (message != null) {
                    errorString = message
                }
                login_progress_layout?.visibility = View.GONE

                // A user with no teams is sent to team creation even when the league request
                // failed, and no error is shown.
                if ((Shared.userTeams?.size ?: 0) == 0)
                    openLeagueInfo()
                else
                    Shared.makeMsgSnackBar(this@LoginActivity, login_main_layout, errorString)

            }
        }
    }

    // Loads the user team for the later of the current my-team gameweek and the team's starting
    // gameweek.
    val onMyTeamGameweekDone = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status == Status.OK) {
                var gameweekId = TeamPanelController.myTeamGameweek?.id
                // The team is found by TeamPanelController.currentTeamId. If none matches, startGw
                // is 0 and getUserTeam receives a null team id.
                val currentTeam = Shared.userTeams?.firstOrNull { it.id == TeamPanelController.currentTeamId }
                val startGw = currentTeam?.startingOnGameweekId ?: 0
                // A null gameweek counts as 0 here. Example: current gameweek 5 and a start of 8
                // gives 8, while a start of 3 keeps 5.
                if (startGw > gameweekId ?: 0) {
                    gameweekId = currentTeam?.startingOnGameweekId
                }
                IdentityController.getUserTeam(currentTeam?.id, gameweekId, this@LoginActivity)

            } else {
                var errorString = getString(R.string.failed_retry_again)
                if (validations != null && validations.values.isNotEmpty()) {
                    errorString = validations.values.elementAt(0)[0]
                }
                else if (message != null)
                    errorString = message
                login_progress_layout?.visibility = View.GONE

                Shared.makeMsgSnackBar(this@LoginActivity, login_main_layout, errorString)
            }
        }
    }
    // The last step of the chain. A failure shows a snackbar, but the overlay is hidden and the
    // main screen opens in every case.
    val onGameweeksCompleted = object : OnApiCompleted {
        override fun onApiCompleted(status: Status, item: Any?, message: String?, validations: HashMap<String, ArrayList<String>>?) {
            if (status != Status.OK) {
                var errorString = getString(R.string.failed_retry_again)
                if (validations != null && validations.values.isNotEmpty())
                    errorString = validations.values.elementAt(0)[0]
                else if (message != null) {
                    errorString = message
                }

                Shared.makeMsgSnackBar(this@LoginActivity, login_main_layout, errorString)
            }
            login_progress_layout?.visibility = View.GONE

            openMain()
        }

    }


    // Only RESULT_OK results are handled. Request 4 restarts through the splash screen. Request 6
    // fills the fields with the returned credentials, using an empty string for a missing extra.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                4 -> openSplash() // language changed
                6 -> { // register finished
                    Shared.makeMsgSnackBar(this@LoginActivity, login_main_layout, R.string.login_now)
                    val email = data?.getStringExtra("UserEmail") ?: ""
                    val password = data?.getStringExtra("UserPassword") ?: ""
                    login_username_editText?.setText(email)
                    login_password_editText?.setText(password)
                }
            }
        }
    }

    private fun openSplash() {
        val intent = Intent(this@LoginActivity, SplashScreen::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses a splash screen already in the task and clears what is
        // above it. NO_HISTORY keeps the splash screen out of the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
