/*
 * Holds a lounge's id and name and can be passed through a Parcel.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class Lounge(val loungeId: String?, val name: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loungeId)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Lounge> {
        /**
         * Reads the two strings back in the order they were written; either may come back null.
         */
        override fun createFromParcel(parcel: Parcel) = Lounge(parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<Lounge?> = arrayOfNulls(size)
    }
}
