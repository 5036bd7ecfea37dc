/*
 * A feed body block with one nullable image url, shaped like PhotoContent but a separate type so
 * code can tell them apart; the url is its only Parcel field.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

class SnipetContent(val imageUrl: String?) : Content() {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
    }

    companion object CREATOR : Parcelable.Creator<SnipetContent> {
        override fun createFromParcel(parcel: Parcel) = SnipetContent(parcel.readString())
        override fun newArray(size: Int): Array<SnipetContent?> = arrayOfNulls(size)
    }
}
