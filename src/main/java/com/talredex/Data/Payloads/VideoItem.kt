/*
 * Data class of seven null-defaulted fields, so equality and copy cover all of them.
 */
package com.talredex.Data.Payloads

data class VideoItem(
        var id: Int? = null,
        var url: String? = null,
        var thumbnail: String? = null,
        var title: String? = null,
        var subTitle: String? = null,
        var description: String? = null,
        var type: Int? = null
)
