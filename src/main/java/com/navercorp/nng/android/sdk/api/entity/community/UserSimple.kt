/*
 * A feed writer that can be put into a Bundle or Intent through Parcelable, with both fields
 * nullable.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/**
 * The writer of a feed.
 */
data class UserSimple(val userId: String?, val nickname: String?) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel: userId first, then nickname.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(nickname)
    }

    companion object CREATOR : Parcelable.Creator<UserSimple> {
        override fun createFromParcel(parcel: Parcel) = UserSimple(parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<UserSimple?> = arrayOfNulls(size)
    }
}
