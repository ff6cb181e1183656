/*
 * A ViewPager whose swiping is limited by a SwipeDirection set through setDirection; the default
 * is All. onTouchEvent and onInterceptTouchEvent both ask isSwipeAllowed first. When it refuses,
 * they return false without passing the event to the ViewPager. All allows every event and Lock
 * allows none. Left tracks the last x position and blocks moves toward smaller x.
 */
package com.talredex.Views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.talredex.Data.Enums.SwipeDirection

class FlexibleViewPager : ViewPager {

    private var direction = SwipeDirection.All
    private var tmpDirection = direction
    private var initialXValue: Float? = 0f

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.isSwipeAllowed(ev)) {
            super.onTouchEvent(ev)
        } else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.isSwipeAllowed(ev)) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    /**
     * In Left mode, ACTION_DOWN stores the starting x. Each ACTION_MOVE is compared with the
     * stored x: moving from 300 to 280 gives diffX -20, so the event is refused. Moving from 300
     * to 320 is allowed, and 320 becomes the new reference. Any other action, and any direction
     * other than All, Lock or Left, is allowed.
     */
    private fun isSwipeAllowed(event: MotionEvent?): Boolean {
        if (this.direction === SwipeDirection.All) return true
        if (this.direction === SwipeDirection.Lock) return false
        if (this.direction === SwipeDirection.Left) {
            val action = event?.action
            if (action != null && action == MotionEvent.ACTION_DOWN){
                this.initialXValue = event?.x
                return true
            }
            if(action != null && action == MotionEvent.ACTION_MOVE && event?.x != null && this.initialXValue != null){
                val diffX = event.x!! - this.initialXValue!!

                if (diffX < 0){
                    Log.i("filx_pager", "leeeeeeeeft")
                        return false
                }else{
                    this.initialXValue = event.x
                }

            }
            return true
        }
        return true

    }

    fun setDirection(dir:SwipeDirection){
        this.direction = dir
    }
}
