/*
 * Callback that passes the receiver the list position whose undo was clicked.
 */
package com.talredex.Listeners

interface OnUndoClick {
    fun onUndoClick(position:Int)
}
