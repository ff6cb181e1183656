// Stand-in for Fabric: takes the crash-reporting kit and starts nothing.
package io.fabric.sdk.android

import android.content.Context
import com.crashlytics.android.Crashlytics

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Crashlytics) {
    }
}
