/*
 * Shows a full-screen hint: a GIF with matching text, chosen by the WhichHint intent extra. The
 * back button, the dimmed background and system back all close it with a fade. The locale is
 * applied before the layout is built, and the GIF starts playing in onStart.
 */
package com.talredex.fer2etak.UserPanel

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cunoraz.gifview.library.GifView
import com.talredex.Helpers.LocaleManager
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.R

class UserHintScreen : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the locale is in place before resources and the layout are
        // loaded.
        LocaleManager.checkLocaleOnStartup(this.baseContext)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < 26) {
            // Lock to portrait below API 26
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        setContentView(R.layout.activity_user_hint_screen)
        initViews()
        handleOptions()

    }

    /**
     * Replaces the incoming configuration with the base context's configuration but keeps the
     * incoming uiMode, so only the day or night mode from the override survives.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode: Int = overrideConfiguration.uiMode
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration())
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews(){
        // A missing extra means 1. Values other than 1 and 2 leave the layout's own GIF and text
        // unchanged.
        val whichHint = this.intent.getIntExtra("WhichHint", 1)
        when(whichHint){
            1 ->{
                findViewById<GifView>(R.id.user_hint_gif_view)?.setGifResource(R.drawable.substitution_hint)
                findViewById<TextViewWithFont>(R.id.user_hint_text)?.setText(this.getString(R.string.substitute_hint))
            }
            2 ->{
                findViewById<GifView>(R.id.user_hint_gif_view)?.setGifResource(R.drawable.swipe_remove_indicator)
                findViewById<TextViewWithFont>(R.id.user_hint_text)?.setText(this.getString(R.string.swipe_remove_hint))
            }
        }
    }



    override fun onStart() {
        super.onStart()
        // Starts playback each time the activity becomes visible, after initViews has set the GIF
        // resource.
        findViewById<GifView>(R.id.user_hint_gif_view)?.play()
    }

    private fun handleOptions(){
        findViewById<TextView>(R.id.user_hint_back_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@UserHintScreen.onBackPressed()
            }
        })

        // Tapping the dimmed background closes the hint the same way as the back button.
        findViewById<LinearLayout>(R.id.user_hint_dim_background)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@UserHintScreen.onBackPressed()
            }
        })
    }

    /**
     * Both buttons and system back go through here, so each close applies the fade transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein);
    }
}
