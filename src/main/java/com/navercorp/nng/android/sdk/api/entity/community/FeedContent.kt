/*
 * Describes one content block in a feed, with the nested content, its type string and its numeric
 * id. Gson fills it from JSON, and it travels through Android Parcels by writing and reading the
 * three fields in matching order.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The properties are var, so they can be changed after parsing, and equals and hashCode follow
 * their current values.
 */
data class FeedContent (
    @SerializedName("content") var content: Content?,
    @SerializedName("contentType") var contentType: String?,
    @SerializedName("feedContentId") var feedContentId: Int
) : Parcelable {
    /**
     * The nested content is read with Content's class loader, and a null written by writeToParcel
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Content>(Content::class.java.classLoader),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(content, flags)
        parcel.writeString(contentType)
        parcel.writeInt(feedContentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedContent> {
        override fun createFromParcel(parcel: Parcel): FeedContent {
            return FeedContent(parcel)
        }

        override fun newArray(size: Int): Array<FeedContent?> {
            return arrayOfNulls(size)
        }
    }
}
