// Stands in for the Kotlin Android Extensions plugin's synthetic properties of layout
// activity_login (only those Login/LoginActivity.kt reads).
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.R

/**
 * Looks up each view by id on every read, while the plugin's synthetic Activity properties cache a
 * view after its first lookup.
 */
val Activity.login_main_layout: RelativeLayout get() = findViewById(R.id.login_main_layout)
val Activity.login_language_btn: LinearLayout get() = findViewById(R.id.login_language_btn)
val Activity.login_language_text: TextViewWithFont get() = findViewById(R.id.login_language_text)
val Activity.login_info_btn: ImageView get() = findViewById(R.id.login_info_btn)
val Activity.login_username_editText: EditTextWithFont get() = findViewById(R.id.login_username_editText)
val Activity.login_password_editText: EditTextWithFont get() = findViewById(R.id.login_password_editText)
val Activity.login_login_btn: ButtonWithFont get() = findViewById(R.id.login_login_btn)
val Activity.login_forgot_password: TextViewWithFont get() = findViewById(R.id.login_forgot_password)
val Activity.register_btn: ButtonWithFont get() = findViewById(R.id.register_btn)
val Activity.login_fb_btn: ButtonWithFont get() = findViewById(R.id.login_fb_btn)
val Activity.login_progress_layout: RelativeLayout get() = findViewById(R.id.login_progress_layout)
