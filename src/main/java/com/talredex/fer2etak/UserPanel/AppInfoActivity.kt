/*
 * Hosts the AppInfo fragment in a frame and provides a back button. onCreate checks the locale,
 * inflates the layout, inserts the fragment, then wires the button. Both the button and the system
 * back key go through onBackPressed, which adds a fade on exit.
 */
package com.talredex.fer2etak.UserPanel

import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.talredex.Data.Shared
import com.talredex.Helpers.LocaleManager
import com.talredex.fer2etak.R

class AppInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // This is called before super.onCreate, ahead of any resource lookup by the activity.
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_info)
        initViews()
        handleOptions()
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            // Every field is taken from the base context's configuration except uiMode. For
            // example, an override in night mode stays in night mode but gets the base locale.
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {
        // With an Arabic locale, the back arrow is turned 180 degrees. Shared.defaultLocale must
        // be set, or !! throws.
        if (Shared.defaultLocale!!.toLowerCase() == "ar") {
            findViewById<ImageView>(R.id.info_back_btn)?.rotation = 180f
        }
        val ft = supportFragmentManager.beginTransaction()

        ft.replace(R.id.info_frameLayout, AppInfo(), "App_Info_Fragment")
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // This does not throw if the state is already saved, but the fragment change can then be
        // lost on restore.
        ft.commitAllowingStateLoss()

    }

    private fun handleOptions() {
        findViewById<ImageView>(R.id.info_back_btn)?.setOnClickListener({ onBackPressed() })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This is called after super, so the animation applies to the finish that super triggers.
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }
}
