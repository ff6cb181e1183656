// Stands in for the Kotlin Android Extensions plugin's synthetic properties of layout
// activity_hth_league_admin (only those PrivateLeagues/HTHLeagueAdmin.2.kt reads).
package kotlinx.android.synthetic.main.activity_hth_league_admin

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.Views.SmartTab.SmartTabLayout
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.R

/**
 * Each property here calls findViewById on every read. The Kotlin Android Extensions plugin
 * instead caches every found view per Activity and returns that same view again until the cache is
 * cleared.
 */
val Activity.hth_next_team_layout: RelativeLayout get() = findViewById(R.id.hth_next_team_layout)
val Activity.hth_previous_team_layout: RelativeLayout get() = findViewById(R.id.hth_previous_team_layout)
val Activity.hth_smartTab: SmartTabLayout get() = findViewById(R.id.hth_smartTab)
val Activity.private_league_admin_back_btn: ImageView get() = findViewById(R.id.private_league_admin_back_btn)
val Activity.private_league_admin_change_name: EditTextWithFont get() = findViewById(R.id.private_league_admin_change_name)
val Activity.private_league_admin_code: TextViewWithFont get() = findViewById(R.id.private_league_admin_code)
val Activity.private_league_admin_control_layout: LinearLayout get() = findViewById(R.id.private_league_admin_control_layout)
val Activity.private_league_admin_current_label: TextViewWithFont get() = findViewById(R.id.private_league_admin_current_label)
val Activity.private_league_admin_header_add: ImageView get() = findViewById(R.id.private_league_admin_header_add)
val Activity.private_league_admin_header_name: TextViewWithFont get() = findViewById(R.id.private_league_admin_header_name)
val Activity.private_league_admin_header_remove: ImageView get() = findViewById(R.id.private_league_admin_header_remove)
val Activity.private_league_admin_pager: ViewPager get() = findViewById(R.id.private_league_admin_pager)
val Activity.private_league_admin_pager_layout: LinearLayout get() = findViewById(R.id.private_league_admin_pager_layout)
val Activity.private_league_admin_progress: RelativeLayout get() = findViewById(R.id.private_league_admin_progress)
val Activity.private_league_admin_save: ButtonWithFont get() = findViewById(R.id.private_league_admin_save)
val Activity.private_league_admin_upcoming_label: TextViewWithFont get() = findViewById(R.id.private_league_admin_upcoming_label)
val Activity.private_league_admin_upcoming_layout: LinearLayout get() = findViewById(R.id.private_league_admin_upcoming_layout)
val Activity.private_league_admin_upcoming_listView: RecyclerView get() = findViewById(R.id.private_league_admin_upcoming_listView)
val Activity.private_league_change_admin: FrameLayout get() = findViewById(R.id.private_league_change_admin)
