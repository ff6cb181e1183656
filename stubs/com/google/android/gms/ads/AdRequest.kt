// Stand-in for the ad request and its builder; nothing is ever requested.
package com.google.android.gms.ads

class AdRequest {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
