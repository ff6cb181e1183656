/*
 * A fun interface, so callers can pass a lambda; it reports a Status, an optional item and
 * message, and optional validation lists keyed by string.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status

fun interface OnApiCompleted {
    fun onApiCompleted(status: Status, item:Any?, message:String?, validations: HashMap<String, ArrayList<String>>?)
}
