/*
 * Runs a change-password screen that reads the stored password, checks three password fields as
 * the user leaves each one and again on submit, and sends the change through UserController.
 * onCreate must call initViews before handleOptions so userOldPassword is loaded before any submit
 * can compare against it. The submit path goes validateAttributes, then a hidden button with a
 * visible spinner, then the request, then onChangePasswordDone. That callback either saves the new
 * password and closes the screen, or restores the button and shows an error.
 */
package com.talredex.fer2etak.UserPanel

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Data.TextUtils
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.fer2etak.R
import com.talredex.fer2etak.UserPanel.Controllers.UserController

import java.util.HashMap

class ChangePassword : Activity() {

    /**
     * Copy of the password held in default shared preferences, filled by initViews and compared
     * against the old-password field in validateAttributes.
     */
    var userOldPassword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        (LocaleManager.checkLocaleOnStartup(baseContext))
        super.onCreate(savedInstanceState)
        // Below API 26 the screen is locked to portrait; from 26 upward the orientation is left as
        // the manifest and system set it.
        if (Build.VERSION.SDK_INT < 26)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_change_password)
        initViews()
        handleOptions()
    }

    /**
     * Replaces the incoming override with the base context's configuration but keeps the
     * override's uiMode. Settings applied to the base context, such as the locale from
     * checkLocaleOnStartup, therefore win, while the night-mode bits still come from the override.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // getString is typed nullable, so the elvis keeps the field non-null when no password is
        // stored.
        userOldPassword = preferences.getString("PASSWORD", "") ?: ""
    }

    private fun handleOptions() {
        findViewById<TextView>(R.id.change_password_back_btn)?.setOnClickListener {
            onBackPressed()
        }
        // A tap on the dimmed backdrop around the form closes the screen like the back button
        // does.
        findViewById<LinearLayout>(R.id.change_password_dim_background)?.setOnClickListener {
            onBackPressed()
        }
        // Each focus listener re-checks its own field whenever focus enters or leaves it, so an
        // error can appear as soon as the user moves on.
        findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)!!.setOnFocusChangeListener { view, hasFocus ->
            TextUtils.handleEditTextColor(
                findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)!!,
                hasFocus,
                TextUtils.isPasswordValidForRegistration(
                    findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)!!.text.toString()
                ),
                if (findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)!!.length() < 8)
                    resources.getString(R.string.password_minimum_error)
                else
                    resources.getString(R.string.password_maximum_error)
            )
        }
        findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!.setOnFocusChangeListener { view, hasFocus ->
            TextUtils.handleEditTextColor(
                findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!,
                hasFocus,
                TextUtils.isPasswordValidForRegistration(
                    findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!.text.toString()
                ),
                if (findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!.length() < 8)
                    resources.getString(R.string.password_minimum_error)
                else
                    resources.getString(R.string.password_maximum_error)
            )
        }
        // The retype field is checked against the current text of the new-password field, not
        // against its own rules.
        findViewById<EditTextWithFont>(R.id.change_password_retype_password_editText)!!.setOnFocusChangeListener { view, hasFocus ->
            TextUtils.handleEditTextColor(
                findViewById<EditTextWithFont>(R.id.change_password_retype_password_editText)!!,
                hasFocus, TextUtils.isRePasswordValid(
                    findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!.text.toString(),
                    findViewById<EditTextWithFont>(R.id.change_password_retype_password_editText)!!.text.toString()
                ),
                resources.getString(R.string.re_password_error)
            )
        }
        findViewById<ButtonWithFont>(R.id.change_password_submit)?.setOnClickListener {
            if (validateAttributes()) {
                // Hiding the button while the spinner shows stops a second submit while a request
                // is pending. Only the failure branch of onChangePasswordDone shows the button
                // again.
                findViewById<ButtonWithFont>(R.id.change_password_submit)?.visibility =
                    View.INVISIBLE
                findViewById<ProgressBar>(R.id.change_password_progress)?.visibility = View.VISIBLE
                // onChangePasswordDone is a property initialised when the activity is constructed,
                // so it already exists here even though it is declared further down.
                UserController.changeUserPassword(
                    findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)?.text?.toString(),
                    findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)?.text?.toString(),
                    findViewById<EditTextWithFont>(R.id.change_password_retype_password_editText)!!.text.toString(),
                    onChangePasswordDone
                )
            }
        }
    }

    /**
     * Runs every check without returning early, so each invalid field gets its error marking in
     * one pass. It returns true only if all four checks pass.
     */
    private fun validateAttributes(): Boolean {
        var valid = true
        // Passing false as hasFocus makes the same call the focus listeners use produce its result
        // as if the field had just lost focus. The Boolean it returns is taken as whether the
        // field passed.
        if (!TextUtils.handleEditTextColor(
                findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)!!,
                false,
                TextUtils.isPasswordValidForRegistration(
                    findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)!!.text.toString()
                ),
                if (findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)!!.length() < 8)
                    resources.getString(R.string.password_minimum_error)
                else
                    resources.getString(R.string.password_maximum_error)
            )
        )
            valid = false
        if (!TextUtils.handleEditTextColor(
                findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!,
                false,
                TextUtils.isPasswordValidForRegistration(
                    findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!.text.toString()
                ),
                if (findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!.length() < 8)
                    resources.getString(R.string.password_minimum_error)
                else
                    resources.getString(R.string.password_maximum_error)
            )
        )
            valid = false
        if (!TextUtils.handleEditTextColor(
                findViewById<EditTextWithFont>(R.id.change_password_retype_password_editText)!!,
                false,
                TextUtils.isRePasswordValid(
                    findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)!!.text.toString(),
                    findViewById<EditTextWithFont>(R.id.change_password_retype_password_editText)!!.text.toString()
                ),
                resources.getString(R.string.re_password_error)
            )
        )
            valid = false
        val userOldPasswordField =
            findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)?.text?.toString()
        // The old password must equal the stored copy exactly; a null field text never equals the
        // non-null stored string, so it fails. A match clears any error left on the field from an
        // earlier attempt.
        if (userOldPasswordField != userOldPassword) {
            valid = false
            findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)?.error =
                getString(R.string.invaild_old_password)
        } else {
            findViewById<EditTextWithFont>(R.id.change_password_old_password_editText)?.error = null
        }
        return valid
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed so the fade transition applies to the activity that is
        // finishing.
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    val onChangePasswordDone = object : OnApiCompleted {
        override fun onApiCompleted(
            status: Status,
            item: Any?,
            message: String?,
            validations: HashMap<String, java.util.ArrayList<String>>?
        ) {
            var responseMsg: String? = message
            if (status == Status.OK) {
                findViewById<ProgressBar>(R.id.change_password_progress)?.visibility = View.INVISIBLE
                // On success the stored copy is replaced with the new password, so a later change
                // on this device compares against it. commit writes synchronously on the calling
                // thread.
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    .edit()?.putString(
                        "PASSWORD",
                        findViewById<EditTextWithFont>(R.id.change_password_new_password_editText)?.text?.toString()
                    )
                    ?.commit()
                // The submit button stays hidden on success, so nothing can be resubmitted during
                // the delay before the screen closes.
                Shared.makeMsgSnackBar(
                    this@ChangePassword,
                    findViewById<LinearLayout>(R.id.change_password_dim_background),
                    getString(R.string.password_changed),
                    null,
                    null,
                    null,
                    null
                )
                // Close the screen once the confirmation has been shown
                findViewById<LinearLayout>(R.id.change_password_dim_background)?.postDelayed({
                    // Goes through onBackPressed so the close uses the same fade transition as a
                    // manual back.
                    onBackPressed()
                }, 1500)
            } else {
                // Message priority on failure: first the first message of the first validation
                // list, then the server message, then a generic retry string. For example,
                // validations holding one list under "password" yields that list's first entry
                // even when message is also set.
                if (validations != null && !validations.values.isEmpty())
                    responseMsg = validations.values.elementAt(0)[0]
                else if (responseMsg == null)
                    responseMsg = getString(R.string.failed_retry_again)
                // Hides the spinner and shows the submit button again so the user can correct the
                // fields and retry.
                findViewById<ProgressBar>(R.id.change_password_progress)?.visibility =
                    View.INVISIBLE
                findViewById<ButtonWithFont>(R.id.change_password_submit)?.visibility = View.VISIBLE
                Shared.makeMsgSnackBar(
                    this@ChangePassword,
                    findViewById<LinearLayout>(R.id.change_password_dim_background),
                    responseMsg,
                    null,
                    null,
                    null,
                    null
                )
            }
        }
    }
}
