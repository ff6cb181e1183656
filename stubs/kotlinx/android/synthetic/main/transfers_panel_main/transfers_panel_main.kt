// Stands in for the Kotlin Android Extensions plugin's synthetic properties of layout
// transfers_panel_main (only those TransfersPanel/TransfersPanelMainFragment.kt reads).
package kotlinx.android.synthetic.main.transfers_panel_main

import androidx.fragment.app.Fragment
import com.talredex.Views.FlexibleViewPager
import com.talredex.Views.SmartTab.SmartTabLayout
import com.talredex.fer2etak.R

val Fragment.transfers_pager: FlexibleViewPager get() = view!!.findViewById(R.id.transfers_pager)
val Fragment.transfers_smartTab: SmartTabLayout get() = view!!.findViewById(R.id.transfers_smartTab)
