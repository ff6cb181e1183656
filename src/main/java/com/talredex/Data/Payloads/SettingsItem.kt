/*
 * Nullable ad settings: an enabled flag and an interval in minutes.
 */
package com.talredex.Data.Payloads

class SettingsItem {
    var id: Int? = null
    var areAdsEnabled: Boolean? = null
    var adsIntervalInMinutes: Int? = null
}
