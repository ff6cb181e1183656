package com.talredex.Views.Expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * FrameLayout whose content is shown by expand() and hidden by collapse(); it is expanded while
 * visible, so the layout's android:visibility gives the starting state.
 */
class ExpandableLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val isExpanded: Boolean
        get() = visibility == View.VISIBLE

    // Same answer for callers that write isExpanded(); its own JVM name keeps it apart from the
    // property's getter.
    @JvmName("isExpandedNow")
    fun isExpanded(): Boolean = isExpanded

    fun expand() {
        visibility = View.VISIBLE
    }

    /**
     * Hides the content at once; animate is accepted for the callers' form and changes nothing.
     */
    fun collapse(animate: Boolean = true) {
        visibility = View.GONE
    }
}
