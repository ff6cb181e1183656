/*
 * Lets the user choose Arabic or English with two radio buttons. The language current at launch is
 * captured once from Shared.defaultLocale and used to pre-check a button. On Done, a changed
 * choice is saved to the default SharedPreferences, the cached user and teams in Shared are
 * dropped, and the activity returns RESULT_OK. An unchanged choice simply finishes.
 */
package com.talredex.fer2etak

import android.app.Activity
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.RadioButton
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.Views.ButtonWithFont

class LanguageSwitch : Activity() {
    private var p: SharedPreferences? = null
    /**
     * Read once when the activity is constructed; later changes to Shared.defaultLocale do not
     * affect the comparisons below.
     */
    private val myCurrentLanguage = Shared.defaultLocale

    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        // Portrait is forced only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_language_switch)
        initViews()
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {
        p = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Any locale other than "ar" or "en" leaves both buttons unchecked.
        if (myCurrentLanguage == "ar") {
            val rb = findViewById<RadioButton>(R.id.ar_language_btn)
            rb.isChecked = true
        } else if (myCurrentLanguage == "en") {
            val rb = findViewById<RadioButton>(R.id.en_language_btn)
            rb.isChecked = true
        }
        val doneBtn = findViewById<ButtonWithFont>(R.id.language_done)
        doneBtn.setOnClickListener {
            val arRB = findViewById<RadioButton>(R.id.ar_language_btn)
            // Arabic is checked first. Picking the already current language falls through to the
            // English check and then to finish, with no result set.
            if (arRB.isChecked && myCurrentLanguage != "ar") {
                setLanguage("ar")
            } else {
                val enRB = findViewById<RadioButton>(R.id.en_language_btn)
                if (enRB.isChecked && myCurrentLanguage != "en") {
                    setLanguage("en")
                } else {
                    finish()
                }
            }
        }
    }

    private fun setLanguage(lang: String) {
        // Stores the language under "fer2etak_language" with commit, which writes synchronously
        // before the activity finishes.
        p?.edit()?.putString("fer2etak_language", lang)?.commit()
        // Drops the cached user and teams so they are loaded again.
        Shared.user = null
        Shared.userTeams = null

        // RESULT_OK tells the caller the language changed; finishing without a change leaves the
        // default cancelled result.
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }
}
