// Stand-in for the ad listener; the stand-in InterstitialAd never calls it.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdClosed() {
    }

    open fun onAdFailedToLoad(p0: Int) {
    }
}
