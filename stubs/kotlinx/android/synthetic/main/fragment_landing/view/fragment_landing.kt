// Stands in for the Kotlin Android Extensions plugin's synthetic properties of layout
// fragment_landing on a View (only those CreateTeam/LandingFragment.kt reads).
package kotlinx.android.synthetic.main.fragment_landing.view

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.R

val View.register_main_layout: RelativeLayout get() = findViewById(R.id.register_main_layout)
val View.register_full_name: EditTextWithFont get() = findViewById(R.id.register_full_name)
val View.register_email_editText: EditTextWithFont get() = findViewById(R.id.register_email_editText)
val View.register_mobile_editText: EditTextWithFont get() = findViewById(R.id.register_mobile_editText)
val View.register_nationalId_editText: EditTextWithFont get() = findViewById(R.id.register_nationalId_editText)
val View.register_country_spinner: LinearLayout get() = findViewById(R.id.register_country_spinner)
val View.create_tvSelectCountry: TextViewWithFont get() = findViewById(R.id.create_tvSelectCountry)
val View.register_city_spinner: LinearLayout get() = findViewById(R.id.register_city_spinner)
val View.create_tvSelectCity: TextViewWithFont get() = findViewById(R.id.create_tvSelectCity)
val View.register_day_text: TextViewWithFont get() = findViewById(R.id.register_day_text)
val View.register_month_text: TextViewWithFont get() = findViewById(R.id.register_month_text)
val View.register_year_text: TextViewWithFont get() = findViewById(R.id.register_year_text)
val View.register_pick_date_btn: ButtonWithFont get() = findViewById(R.id.register_pick_date_btn)
val View.proceed_btn: ButtonWithFont get() = findViewById(R.id.proceed_btn)
val View.register_progress_layout: RelativeLayout get() = findViewById(R.id.register_progress_layout)
