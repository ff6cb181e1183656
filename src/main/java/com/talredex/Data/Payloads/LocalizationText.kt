/*
 * Pairs an Arabic and an English version of one text, both nullable.
 */
package com.talredex.Data.Payloads

class LocalizationText (
        var arabic: String?,
        var english: String?
)
