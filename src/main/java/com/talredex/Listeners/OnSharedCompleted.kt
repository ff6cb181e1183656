/*
 * Two-outcome callback in which success carries no data and failure carries a nullable error text.
 */
package com.talredex.Listeners

interface OnSharedCompleted {
    fun onSuccess()
    fun onFailure(error:String?)
}
