package com.talredex.Data.Payloads

/**
 * Equality and hashCode cover all seven mutable fields, so changing one changes both.
 */
data class VideoItem(
        var Id: Int? = null,
        var Url: String? = null,
        var Thumbnail: String? = null,
        var Title: String? = null,
        var SubTitle: String? = null,
        var Description: String? = null,
        var Type: Int? = null
)
