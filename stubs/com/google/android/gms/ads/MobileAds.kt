// Stand-in for the mobile ads SDK entry point: initializes nothing and contacts no server.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: () -> Unit) {
    }
}
