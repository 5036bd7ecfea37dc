/*
 * Passes a video block's three int fields through a Parcel in one fixed order.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/**
 * Size and play time of a video block.
 */
data class MetaData(val width: Int, val height: Int, val playTime: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(playTime)
    }

    companion object CREATOR : Parcelable.Creator<MetaData> {
        /**
         * The three readInt calls fill width, height and playTime in writeToParcel's order;
         * reordering either side swaps values with no error.
         */
        override fun createFromParcel(parcel: Parcel) = MetaData(parcel.readInt(), parcel.readInt(), parcel.readInt())
        override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
    }
}
