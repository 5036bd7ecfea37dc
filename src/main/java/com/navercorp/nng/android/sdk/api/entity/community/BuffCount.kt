/*
 * Holds three integer counters read from JSON through Gson and carried through Android Parcels as
 * three ints. CREATOR rebuilds each instance by calling the Parcel constructor.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BuffCount (
    @SerializedName("buffCount") val buffCount: Int,
    @SerializedName("nerfCount") val nerfCount: Int,
    @SerializedName("vote") val vote: Int
) : Parcelable {
    /**
     * Reads buffCount, nerfCount and vote in the same order writeToParcel writes them. All three
     * are Int, so a swapped line would still run but would put values in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(buffCount)
        parcel.writeInt(nerfCount)
        parcel.writeInt(vote)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BuffCount> {
        override fun createFromParcel(parcel: Parcel): BuffCount {
            return BuffCount(parcel)
        }

        override fun newArray(size: Int): Array<BuffCount?> {
            return arrayOfNulls(size)
        }
    }
}
