/*
 * Transfer result callback: Status, whether a joker was used, nullable validation lists keyed by
 * string, and a nullable message.
 */
package com.talredex.Listeners

import com.talredex.Data.Enums.Status

interface OnTransferCompleted {
    fun onTransferCompleted(status:Status, useJoker:Boolean, validations: HashMap<String, ArrayList<String>>?, message:String?)
}
