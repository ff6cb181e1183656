// Stand-in for the store update notifier: the store's version is the installed one, so with
// Display.NOTIFICATION there is never anything to show and start() does nothing.
package com.github.javiersantos.appupdater

import android.content.Context
import com.github.javiersantos.appupdater.enums.Display
import com.github.javiersantos.appupdater.enums.UpdateFrom

class AppUpdater(context: Context) {
    fun setDisplay(display: Display): AppUpdater = this

    fun setUpdateFrom(updateFrom: UpdateFrom): AppUpdater = this

    fun showEvery(times: Int): AppUpdater = this

    fun setTitleOnUpdateAvailable(title: String): AppUpdater = this

    fun setContentOnUpdateAvailable(content: String): AppUpdater = this

    fun setTitleOnUpdateNotAvailable(title: String): AppUpdater = this

    fun setContentOnUpdateNotAvailable(content: String): AppUpdater = this

    fun setButtonUpdate(text: String): AppUpdater = this

    fun setButtonDismiss(text: String): AppUpdater = this

    fun setButtonDoNotShowAgain(text: String): AppUpdater = this

    fun setIcon(iconRes: Int): AppUpdater = this

    fun start() {
    }
}
