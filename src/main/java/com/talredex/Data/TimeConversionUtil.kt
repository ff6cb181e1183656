/*
 * Formats a millisecond span as days:hours:minutes:seconds, each at least two digits wide; a
 * negative span gives 00:00:00:00.
 */
package com.talredex.Data

import java.util.Locale

object TimeConversionUtil {

    fun getTimeStringFromMilliseconds(milliseconds: Long): String {
        val totalSeconds = Math.max(milliseconds, 0L) / 1000
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d:%02d", totalSeconds / 86400, totalSeconds / 3600 % 24, totalSeconds / 60 % 60, totalSeconds % 60)
    }
}
