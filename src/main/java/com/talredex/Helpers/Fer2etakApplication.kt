/*
 * Sets up process-wide state when the app starts. It publishes the default preferences and the
 * application context to `Shared`, applies the stored language, then starts crash reporting, the
 * messaging topic and token, ads, the font and the API service. One interstitial ad is created and
 * loaded here and reused for the life of the process. `runAdsService` adds reload-on-close and
 * retry-on-failure behaviour and a timer that shows the ad every few minutes on the main thread.
 * `showAd` gates each display on the ad being loaded and on ads being enabled in settings.
 */
package com.talredex.Helpers

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log

import androidx.core.content.pm.PackageInfoCompat
import androidx.multidex.MultiDex

import com.crashlytics.android.Crashlytics
import com.github.javiersantos.appupdater.AppUpdater
import com.github.javiersantos.appupdater.enums.Display
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.common.util.concurrent.HandlerExecutor
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.talredex.APIs.Fer2etak_API
import com.talredex.Data.Shared
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController
import com.talredex.fer2etak.SplashScreen

import io.fabric.sdk.android.Fabric

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class Fer2etakApplication : Application() {
    /**
     * Default `SharedPreferences`, also stored in `Shared.preferences` so that `LocaleManager` can
     * read the saved language.
     */
    var p: SharedPreferences? = null
    var mInterstitialAd: InterstitialAd? = null
    var coconFont: Typeface? = null
    /**
     * Order matters: `Shared.preferences` and `Shared.applicationContext` are set before
     * `checkLocaleOnStartup`, because that call reads the former and `persistLanguage` uses the
     * latter. The locale is applied before `super.onCreate`.
     */
    override fun onCreate() {
        p = PreferenceManager.getDefaultSharedPreferences(this)
        Shared.preferences = p
        Shared.applicationContext = this
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate()
        Fabric.with(this, Crashlytics())
        handleNotificationService()
        MobileAds.initialize(this) { }
        // `runAdsService` and `showAd` both use this one instance, so they only work after
        // `onCreate` has created it.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd?.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd?.loadAd(AdRequest
                                        .Builder()
                                        .build())
        initFonts()
        Shared.service = Fer2etak_API().fer2etakService
    }

    /**
     * `interval` is in minutes, and the first display comes one full interval after the call. For
     * example, an interval of 5 shows at 5, 10 and 15 minutes. Each call replaces the ad listener
     * and starts a new scheduler thread with its own timer.
     */
    fun runAdsService(interval: Int) {
        mInterstitialAd?.adListener = object : AdListener() {
            // A closed interstitial cannot be shown again, so a new request starts at once so that
            // the next timer tick finds a loaded ad.
            override fun onAdClosed() {
                super.onAdClosed()
                Log.e(ADS_TAG, "Load New one")
                mInterstitialAd?.loadAd(AdRequest
                                                .Builder()
                                                .build())
            }

            override fun onAdFailedToLoad(p0: Int) {
                super.onAdFailedToLoad(p0)
                Log.e(ADS_TAG, "Failed")
                // Retries the load after 20000 ms (20 seconds), using a `Handler` on the looper of
                // the thread running this callback.
                Handler().postDelayed({
                                          mInterstitialAd?.loadAd(AdRequest
                                                                          .Builder()
                                                                          .build())
                                      }, 20000)

            }
        }
        // The timer fires on its own background thread, while showing the ad is handed to the main
        // thread. The catch keeps an exception from ending the fixed-rate schedule, which would
        // otherwise stop all later runs.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate({
                                                                             Log.e(ADS_TAG, "Here's one")
                                                                             try {
                                                                                 mainExecutor(this@Fer2etakApplication)
                                                                                         .execute {
                                                                                             showAd()
                                                                                         }
                                                                             } catch (e: Exception) {
                                                                                 Log.e(ADS_TAG, e.message ?: "")
                                                                             }
                                                                         }, interval.toLong(), interval.toLong(), TimeUnit
                                                                                 .MINUTES)
    }

    fun showAd() {
        // If the ad is not loaded, or settings are null or have ads off, this tick does nothing
        // and nothing is queued for later.
        if (mInterstitialAd?.isLoaded == true && SharedController.settings?.areAdsEnabled == true) mInterstitialAd?.show()
    }

    fun mainExecutor(context: Context): Executor {
        // `Context.getMainExecutor` exists from API 28. Older versions wrap the main looper
        // instead, so either way the task runs on the main thread.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.mainExecutor
        }
        else {
            HandlerExecutor(context.mainLooper)
        }
    }


    private fun handleAutoRestartAfterCrash() {
        val intent = Intent(this@Fer2etakApplication, SplashScreen::class.java)
        val pendingIntent = PendingIntent.getActivity(this.baseContext, 0, intent, intent.flags)
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            mgr.set(AlarmManager.RTC,
                    System.currentTimeMillis() + 2000, pendingIntent)
            System.exit(2)

        }
    }


    /**
     * Sets the `Shared` context and service again, then asks `AppUpdater` to check Google Play and
     * report through a notification, using these localized strings and icon.
     */
    fun initUpdateChecker() {
        //Init for updates
        Shared.applicationContext = this
        Shared.service = Fer2etak_API().fer2etakService
        AppUpdater(this).setDisplay(Display.NOTIFICATION).setUpdateFrom(UpdateFrom.GOOGLE_PLAY).showEvery(1)
                .setTitleOnUpdateAvailable(getString(R.string.update_available_title))
                .setContentOnUpdateAvailable((getString(R.string.update_available_content)))
                .setTitleOnUpdateNotAvailable((getString(R.string.update_notAvailable_title)))
                .setContentOnUpdateNotAvailable((getString(R.string.update_notAvailable_content)))
                .setButtonUpdate((getString(R.string.update_now)))
                .setButtonDismiss((getString(R.string.dismiss)))
                .setButtonDoNotShowAgain((getString(R.string.dont_show_again)))
                .setIcon(R.drawable.manageteam_icon).start()

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installs secondary dex files once the base context is attached, before `onCreate` runs
        // any code that may need them.
        MultiDex.install(this)
    }

    private fun handleNotificationService() {
        FirebaseMessaging
                .getInstance()
                .subscribeToTopic("Fer2etak")
        // The token can be null if none has been issued yet. In that case `Shared.userToken`
        // becomes an empty string.
        val token = FirebaseInstanceId.getInstance().token
        Shared.userToken = token ?: ""

        Log.d("Fer2etak Token", "Refreshed token: $token")
    }

    private fun initFonts() {
        coconFont = Typeface.createFromAsset(assets, "fonts/cocon.otf")

    }

    companion object {
        const val ADS_TAG = "ADS_TAG"
        /**
         * Reads the version through `PackageInfoCompat`, which returns it as a `Long`. It throws
         * if read before `onCreate` has set `Shared.applicationContext`.
         */
        val appVersionCode: Long get() = Shared.applicationContext!!.let { PackageInfoCompat.getLongVersionCode(it.packageManager.getPackageInfo(it.packageName, 0)) }
    }
}
