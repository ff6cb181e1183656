/*
 * Saves the chosen language code in the default preferences under "fer2etak_language" and applies
 * it to the default `Locale` and to a context's resources. At startup the saved code is used, and
 * "ar" is saved and applied when none is stored. `setLocale` saves first, then applies.
 */
package com.talredex.Helpers

import android.content.Context
import android.preference.PreferenceManager

import com.talredex.Data.Shared

import java.util.Locale

class LocaleManager {
    companion object {
        //Identify current language and set everything based on it
        fun checkLocaleOnStartup(context: Context) {
            val settings = Shared.preferences
            var language = settings?.getString(
                    "fer2etak_language",
                    "") ?: ""

            // A missing key, a stored empty string and null preferences all end up here, so "ar"
            // is used in each case.
            if (language == "") {
                language = "ar"
                persistLanguage(language)
            }
            updateResources(context,
                    language)
        }


        fun setLocale(context: Context,
                      lang: String) {
            setNewLocale(context,
                    lang)
        }

        private fun setNewLocale(context: Context,
                                 language: String) {
            persistLanguage(language)
            updateResources(context,
                    language)
        }

        /**
         * `commit` writes synchronously, so the value is saved before `updateResources` runs. It
         * writes through `Shared.applicationContext`, not the context passed to the caller.
         */
        private fun persistLanguage(language: String) {
            val settings = PreferenceManager
                    .getDefaultSharedPreferences(Shared.applicationContext)
            settings?.edit()?.putString("fer2etak_language",
                    language)?.commit()
        }

        /**
         * Changes the context's existing `Configuration` in place and pushes it with
         * `updateConfiguration`, then returns the same context it was given.
         */
        private fun updateResources(context: Context,
                                    language: String): Context {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val res = context.resources
            val config = context.resources.configuration
            config.setLocale(locale)
            context.createConfigurationContext(config)
            config.locale = locale
            res.updateConfiguration(config,
                    res.displayMetrics)
            // Sets the layout direction from the locale, so "ar" gives right-to-left layouts.
            config.setLayoutDirection(Locale((language)))
            return context
        }
    }
}
