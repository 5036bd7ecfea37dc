/*
 * Keeps a feed's representative image URL, type name and count private behind getters. It maps the
 * type name onto RepresentContentType and parcels the three fields in a fixed order.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class FeedRepresentContent(
    private val imageUrl: String?,
    private val type: String?,
    private val count: Int
) : Parcelable {

    /**
     * Matches the exact enum constant name, so a null, unknown or differently cased type falls
     * back to UNKNOWN instead of throwing.
     */
    fun resolveType(): RepresentContentType {
        val actualType = type ?: ""
        return RepresentContentType.values().find {
            it.name == actualType
        } ?: RepresentContentType.UNKNOWN
    }

    fun getCount(): Int {
        return count
    }

    fun getImageUrl(): String? {
        return imageUrl
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(type)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedRepresentContent> {
        override fun createFromParcel(parcel: Parcel): FeedRepresentContent {
            // Named arguments, but the reads still follow the write order: imageUrl, type, then
            // count.
            return FeedRepresentContent(
                imageUrl = parcel.readString(),
                type = parcel.readString(),
                count = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FeedRepresentContent?> {
            return arrayOfNulls(size)
        }
    }
}
