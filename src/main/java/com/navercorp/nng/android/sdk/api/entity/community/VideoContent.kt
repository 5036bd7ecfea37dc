/*
 * Holds a video entry's metadata, name, image URL and id, and moves it through an Android Parcel:
 * writeToParcel writes the four fields, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

class VideoContent(
    val metadata: MetaData?,
    val videoName: String?,
    val imageUrl: String?,
    val videoId: String?
) : Content(){
    /**
     * Reads must follow the write order in writeToParcel, because reordering either side would
     * swap the three string fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MetaData::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(metadata, flags)
        parcel.writeString(videoName)
        parcel.writeString(imageUrl)
        parcel.writeString(videoId)
    }

    companion object CREATOR : Parcelable.Creator<VideoContent> {
        override fun createFromParcel(parcel: Parcel): VideoContent {
            return VideoContent(parcel)
        }

        override fun newArray(size: Int): Array<VideoContent?> {
            return arrayOfNulls(size)
        }
    }
}
