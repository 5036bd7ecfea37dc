/*
 * Carries a label's id, name and style code, and can be passed through a Parcel.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class Label(val labelId: Int, val labelName: String?, val labelCssCode: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(labelId)
        parcel.writeString(labelName)
        parcel.writeString(labelCssCode)
    }

    companion object CREATOR : Parcelable.Creator<Label> {
        /**
         * Reads int, string, string in the order writeToParcel wrote them; changing one side alone
         * misreads the fields.
         */
        override fun createFromParcel(parcel: Parcel) = Label(parcel.readInt(), parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<Label?> = arrayOfNulls(size)
    }
}
