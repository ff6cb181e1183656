// Stand-in for the interstitial ad: no ad ever loads, so isLoaded stays false and show() shows nothing.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoaded: Boolean = false

    fun loadAd(request: AdRequest) {
    }

    fun show() {
    }
}
