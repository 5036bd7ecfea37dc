/*
 * Holds four integer comment counters read from JSON through Gson and carried through Android
 * Parcels. writeToParcel and the Parcel constructor each handle the fields in declaration order,
 * and CREATOR uses that constructor to rebuild an instance.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CommentCount (
    @SerializedName("commentCount") val commentCount: Int,
    @SerializedName("exposeCount") val exposeCount: Int,
    @SerializedName("replyCount") val replyCount : Int,
    @SerializedName("totalCount") val totalCount: Int
) : Parcelable {
    /**
     * The fields are read in the order commentCount, exposeCount, replyCount, totalCount, which
     * matches writeToParcel. Since all four are Int, any mismatch in order would go unnoticed and
     * mix up the counts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(commentCount)
        parcel.writeInt(exposeCount)
        parcel.writeInt(replyCount)
        parcel.writeInt(totalCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentCount> {
        override fun createFromParcel(parcel: Parcel): CommentCount {
            return CommentCount(parcel)
        }

        override fun newArray(size: Int): Array<CommentCount?> {
            return arrayOfNulls(size)
        }
    }
}
