// Stands in for the Kotlin Android Extensions plugin's synthetic properties of layout
// activity_substitute_bench (only those MyTeamPanel/SubstituteBench.kt reads).
package kotlinx.android.synthetic.main.activity_substitute_bench

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talredex.fer2etak.R

/**
 * Finds each view by id again on every read, whereas the plugin's synthetic Activity properties
 * keep a found view in a per-activity cache.
 */
val Activity.bench_back_btn: ImageView get() = findViewById(R.id.bench_back_btn)
val Activity.bench_goalkeeper_layout: LinearLayout get() = findViewById(R.id.bench_goalkeeper_layout)
val Activity.bench_progress_layout: RelativeLayout get() = findViewById(R.id.bench_progress_layout)
val Activity.bench_whole_layout: LinearLayout get() = findViewById(R.id.bench_whole_layout)
val Activity.highlights_1_layout: LinearLayout get() = findViewById(R.id.highlights_1_layout)
val Activity.highlights_2_layout: LinearLayout get() = findViewById(R.id.highlights_2_layout)
val Activity.highlights_3_layout: LinearLayout get() = findViewById(R.id.highlights_3_layout)
val Activity.highlights_4_layout: LinearLayout get() = findViewById(R.id.highlights_4_layout)
val Activity.sub_bench_action_bar_user_text: TextView get() = findViewById(R.id.sub_bench_action_bar_user_text)
val Activity.substitute_bench_save: Button get() = findViewById(R.id.substitute_bench_save)
val Activity.substitute_bench_sub_bench_layout: RelativeLayout get() = findViewById(R.id.substitute_bench_sub_bench_layout)
val Activity.substitute_help_layout: LinearLayout get() = findViewById(R.id.substitute_help_layout)
