// Stands in for the Kotlin Android Extensions plugin's synthetic properties of layout
// activity_create_team_main (only those CreateTeam/CreateTeamMainActivity.kt reads).
package kotlinx.android.synthetic.main.activity_create_team_main

import android.app.Activity
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.talredex.Views.FlexibleViewPager
import com.talredex.Views.SmartTab.SmartTabLayout
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.R

/**
 * Each getter calls findViewById anew, whereas the plugin's synthetic properties cache each found
 * view per Activity.
 */
val Activity.create_team_tool_bar: Toolbar get() = findViewById(R.id.create_team_tool_bar)
val Activity.create_team_back_btn: ImageView get() = findViewById(R.id.create_team_back_btn)
val Activity.create_team_action_bar_user_text: TextViewWithFont get() = findViewById(R.id.create_team_action_bar_user_text)
val Activity.create_team_smartTab: SmartTabLayout get() = findViewById(R.id.create_team_smartTab)
val Activity.create_team_pager: FlexibleViewPager get() = findViewById(R.id.create_team_pager)
