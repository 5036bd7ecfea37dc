/*
 * A feed body block holding one nullable text string; writeToParcel writes only that string and
 * CREATOR rebuilds the block from it.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

class TextContent(val text: String?) : Content() {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<TextContent> {
        override fun createFromParcel(parcel: Parcel) = TextContent(parcel.readString())
        override fun newArray(size: Int): Array<TextContent?> = arrayOfNulls(size)
    }
}
