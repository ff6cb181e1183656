// Stand-in for the store update check: the store's version is the installed one, so no update is
// ever available; the listener is called later on the main looper, as after a real check.
package com.github.javiersantos.appupdater

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.content.pm.PackageInfoCompat
import com.github.javiersantos.appupdater.enums.AppUpdaterError
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.github.javiersantos.appupdater.objects.Update

class AppUpdaterUtils(private val context: Context) {
    private var listener: UpdateListener? = null

    fun setUpdateFrom(updateFrom: UpdateFrom): AppUpdaterUtils = this

    fun withListener(listener: UpdateListener): AppUpdaterUtils {
        this.listener = listener
        return this
    }

    fun start() {
        Handler(Looper.getMainLooper()).post {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            listener?.onSuccess(Update(info.versionName, PackageInfoCompat.getLongVersionCode(info).toInt()), false)
        }
    }

    interface UpdateListener {
        fun onSuccess(update: Update?, isUpdateAvailable: Boolean?)

        fun onFailed(error: AppUpdaterError?)
    }
}
