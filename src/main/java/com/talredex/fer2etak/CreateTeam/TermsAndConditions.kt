/*
 * Shows the terms and conditions screen, with the same locale, portrait and configuration setup as
 * SubstituteSelection. The close button calls onBackPressed, so both ways out finish with the same
 * fade transition.
 */
package com.talredex.fer2etak.CreateTeam

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.widget.TextView

import com.talredex.Helpers.LocaleManager
import com.talredex.fer2etak.R

class TermsAndConditions : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_terms_and_conditions)
        handleOptions()
    }

    /**
     * Keeps only the override's uiMode and takes everything else from the base context's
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
    private fun handleOptions() {
        // Going through onBackPressed keeps the exit animation in one place.
        findViewById<TextView>(R.id.terms_close_btn).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed has finished the activity, so the fade replaces the
        // default exit animation.
        this.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }
}
