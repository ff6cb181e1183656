/*
 * Shows a forgot-password form and closes it either when the user taps the background or when the
 * reset request succeeds. The send button passes the typed email to
 * IdentityController.forgotPassword with this activity as the listener, so the result comes back
 * through onSendingForgotPassword. Locale setup runs before creation. The configuration override
 * keeps the requested UI mode on top of the base context's settings.
 */
package com.talredex.fer2etak.Login

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.widget.RelativeLayout
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnSendingForgotPassword
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.R

class ForgotPassword: Activity(), OnSendingForgotPassword {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs on the base context before super.onCreate and before the layout is inflated, so the
        // locale check happens before any view exists.
        LocaleManager.checkLocaleOnStartup(this.baseContext)
        super.onCreate(savedInstanceState)
        // Portrait is forced only below API 26 (O); on O and later this code sets no orientation
        // at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_forgot_password)

        handleOptions()
    }

    override fun applyOverrideConfiguration(overrideConfig: Configuration?) {
        if (overrideConfig != null) {
            // Take the base context's configuration but keep the requested UI mode
            val uiMode: Int = overrideConfig.uiMode
            overrideConfig.setTo(this.baseContext.resources.configuration)
            overrideConfig.uiMode = uiMode
        }
        // Super receives the merged configuration, or null unchanged when none was given.
        super.applyOverrideConfiguration(overrideConfig)
    }



    private fun handleOptions() {
        // Tapping the root layout closes the screen without sending anything, using the same fade
        // as a successful send.
        findViewById<RelativeLayout>(R.id.forgot_password_main_layout).setOnClickListener {
            finish()
            overridePendingTransition(
                R.transition.fadeout,
                R.transition.fadein
            )
        }

        findViewById<ButtonWithFont>(R.id.forgot_password_send_btn).setOnClickListener {
            val emailField = findViewById<EditTextWithFont>(R.id.forgot_password_email_editText)

            val email = emailField.text.toString()

            // The email is sent exactly as typed, with no trimming or format check here; an empty
            // field is passed on as an empty string.
            IdentityController.forgotPassword(email, this)
        }

    }

    /**
     * The screen closes once the request is accepted. A failure is shown and the screen stays.
     */
    override fun onSendingForgotPassword(status: Status) {
        // Any status other than OK counts as a failure, including statuses other than an explicit
        // error.
        if (status != Status.OK) {
            Shared.makeMsgSnackBar(this, findViewById<RelativeLayout>(R.id.forgot_password_main_layout), R.string.failed_retry_again)
            return
        }
        finish()
        overridePendingTransition(
            R.transition.fadeout,
            R.transition.fadein
        )
    }
}
