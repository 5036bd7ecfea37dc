/*
 * Holds a feed's mobile and PC link strings, either of which may be null, and makes them
 * Parcelable.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/**
 * @param mobile APP/MOBILE 인 경우 모바일 Mweb 링크
 * @param pc PC 링크
 */
data class FeedLink(
    val mobile: String?,
    val pc: String?
) : Parcelable {
    /**
     * Reads mobile then pc, the same order writeToParcel writes them; swapping the order on either
     * side would exchange the two links.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobile)
        parcel.writeString(pc)
    }

    companion object CREATOR : Parcelable.Creator<FeedLink> {
        override fun createFromParcel(parcel: Parcel): FeedLink {
            return FeedLink(parcel)
        }

        override fun newArray(size: Int): Array<FeedLink?> {
            return arrayOfNulls(size)
        }
    }
}
