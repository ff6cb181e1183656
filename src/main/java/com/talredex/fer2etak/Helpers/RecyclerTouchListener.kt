/*
 * The GestureDetector sees every event that reaches onInterceptTouchEvent. When it reports a
 * completed single tap, onClick is called for the row under the finger. Its onLongPress callback
 * calls onLongClick for the row under the press. Because false is always returned from
 * interception, the RecyclerView never takes the gesture over.
 */
package com.talredex.fer2etak.Helpers

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Listeners.ClickListener

/**
 * Turns taps and long presses on a RecyclerView's rows into clickListener calls with the row's view
 * and adapter position. Touches still reach the rows.
 */
class RecyclerTouchListener(context: Context?, private val recyclerView: RecyclerView?, private val clickListener: ClickListener?) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Returning true makes gestureDetector.onTouchEvent report the tap on ACTION_UP, which
            // is when onClick fires.
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView?.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null) {
                // The position is RecyclerView.NO_POSITION when the row no longer maps to adapter
                // data; listeners get it as is.
                clickListener.onLongClick(child, recyclerView!!.getChildAdapterPosition(child))
            }
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child))
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
