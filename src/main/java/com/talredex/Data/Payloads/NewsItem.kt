package com.talredex.Data.Payloads

import android.os.Parcel
import android.os.Parcelable

data class NewsItem(
        var Id: Int? = null,
        var Url: String? = null,
        var Thumbnail: String? = null,
        var Title: String? = null,
        var SubTitle: String? = null,
        var Description: String? = null,
        var Type: Int? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * A null Id or Type writes only the 0 flag, with no value after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable ints are written as a presence flag followed by the value
        Id?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }

        dest.writeString(Url)
        dest.writeString(Thumbnail)
        dest.writeString(Title)
        dest.writeString(SubTitle)
        dest.writeString(Description)
        Type?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsItem> = object : Parcelable.Creator<NewsItem> {
            // Reads must follow writeToParcel order exactly: flag then Id, five strings, flag then
            // Type. Any mismatch shifts every later field.
            override fun createFromParcel(source: Parcel): NewsItem = NewsItem(
                    if (source.readInt() != 0) source.readInt() else null,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null
            )
            override fun newArray(size: Int): Array<NewsItem?> = arrayOfNulls(size)
        }
    }
}
