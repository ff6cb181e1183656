/*
 * Callback for an item tap and an item long press, each reporting the view and its position.
 */
package com.talredex.Listeners

import android.view.View

interface ClickListener {
    fun onClick(view: View, position: Int)

    fun onLongClick(view: View, position: Int)
}
