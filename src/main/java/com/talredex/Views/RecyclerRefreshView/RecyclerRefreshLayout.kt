package com.talredex.Views.RecyclerRefreshView

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh container: androidx SwipeRefreshLayout, with its listener reachable as
 * RecyclerRefreshLayout.OnRefreshListener.
 */
class RecyclerRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    interface OnRefreshListener : SwipeRefreshLayout.OnRefreshListener
}
