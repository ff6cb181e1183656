/*
 * Stores one news entry and makes it Parcelable, so writeToParcel and CREATOR must write and read
 * the fields in exactly the same order: flag and id, five strings, flag and type.
 */
package com.talredex.Data.Payloads

import android.os.Parcel
import android.os.Parcelable

data class NewsItem(
        var id: Int? = null,
        var url: String? = null,
        var thumbnail: String? = null,
        var title: String? = null,
        var subTitle: String? = null,
        var description: String? = null,
        var type: Int? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable ints are written as a presence flag followed by the value
        id?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }

        // The strings need no presence flag, because Parcel.writeString accepts null and
        // readString gives it back.
        dest.writeString(url)
        dest.writeString(thumbnail)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(description)
        type?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsItem> = object : Parcelable.Creator<NewsItem> {
            // Each int is read only when its flag is nonzero: id 5 was written as 1 then 5 and
            // reads back as 5, while a null id wrote only 0 and reads back as null.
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
