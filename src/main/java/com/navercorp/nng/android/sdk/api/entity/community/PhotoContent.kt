/*
 * A feed body block holding one nullable image url, which is the only value it writes to and reads
 * from a Parcel.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

class PhotoContent(val imageUrl: String?) : Content() {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
    }

    companion object CREATOR : Parcelable.Creator<PhotoContent> {
        override fun createFromParcel(parcel: Parcel) = PhotoContent(parcel.readString())
        override fun newArray(size: Int): Array<PhotoContent?> = arrayOfNulls(size)
    }
}
