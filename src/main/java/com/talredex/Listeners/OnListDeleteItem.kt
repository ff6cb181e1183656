/*
 * Callback asking the receiver to remove the list item at the given position.
 */
package com.talredex.Listeners

interface OnListDeleteItem {
    fun removeListItem(position: Int)
}
