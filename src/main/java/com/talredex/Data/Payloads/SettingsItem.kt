package com.talredex.Data.Payloads

/**
 * Every setting defaults to null, so callers need their own fallback values.
 */
class SettingsItem {
    var Id: Int? = null
    var AreAdsEnabled: Boolean? = null
    var AdsIntervalInMinutes: Int? = null
}
