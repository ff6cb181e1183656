/*
 * Two-outcome callback: onSuccess gets untyped, possibly null data, and onFailure gets a possibly
 * null error text.
 */
package com.talredex.Listeners

interface OnLeagueInfoCompleted {
    fun onSuccess(data:Any?)
    fun onFailure(error:String?)
}
