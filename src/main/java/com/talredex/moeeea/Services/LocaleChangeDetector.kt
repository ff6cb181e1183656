/*
 * Each time a broadcast arrives, saves the device's current default language code to the default
 * shared preferences under a fixed key.
 */
package com.talredex.moeeea.Services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import java.util.Locale

class LocaleChangeDetector : BroadcastReceiver() {

    private var p:SharedPreferences? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        p = PreferenceManager.getDefaultSharedPreferences(context)
        val locale: Locale = Locale.getDefault()
        val language = locale.language
        Log.d("broadLang","BroadCast Receiver $language")
        // commit() writes synchronously before onReceive returns. The value is only the language
        // part of the locale, such as "ar".
        p!!.edit().putString("fer2etak_language", language).commit()
    }
}
