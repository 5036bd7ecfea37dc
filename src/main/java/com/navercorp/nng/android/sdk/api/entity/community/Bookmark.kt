/*
 * Carries whether an item is bookmarked and an optional bookmark date. Gson fills it from JSON,
 * and Android Parcels carry it between components, so the Parcel constructor must read fields in
 * the same order that writeToParcel writes them.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Bookmark (
    @SerializedName("bookmarked") val bookmarked: Boolean,
    @SerializedName("bookmarkedDate") val bookmarkedDate: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean goes into the Parcel as one byte, 1 or 0. The constructor maps any nonzero
        // byte back to true.
        parcel.writeByte(if (bookmarked) 1 else 0)
        parcel.writeString(bookmarkedDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bookmark> {
        override fun createFromParcel(parcel: Parcel): Bookmark {
            return Bookmark(parcel)
        }

        override fun newArray(size: Int): Array<Bookmark?> {
            return arrayOfNulls(size)
        }
    }
}
