/*
 * Groups the parts of one feed entry, which are bookmark state, counters, detail, link,
 * representation, label, lounge, score and author, into one object that Gson fills from JSON and
 * that can travel in an Android Parcel. Each nested part is itself Parcelable and may be null.
 * writeToParcel writes the ten fields in a fixed order, and the Parcel constructor reads them back
 * in that same order. CREATOR calls that constructor when Android rebuilds the object.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Feed (
    @SerializedName("bookmark") val bookmark: Bookmark?,
    @SerializedName("buff") val buff: BuffCount?,
    @SerializedName("comment") val comment: CommentCount?,
    @SerializedName("feed") val feed: FeedDetail?,
    @SerializedName("feedLink") val feedLink: FeedLink?,
    @SerializedName("feedRepresentation") val feedRepresentation: FeedRepresentation?,
    @SerializedName("label") val label: Label?,
    @SerializedName("lounge") val lounge: Lounge?,
    @SerializedName("score") val score: Float,
    @SerializedName("user") val user: UserSimple?
) : Parcelable {
    /**
     * Each readParcelable is given the nested class's own class loader so the stored class can be
     * resolved. A null written for a missing part comes back as null here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Bookmark>(Bookmark::class.java.classLoader),
        parcel.readParcelable<BuffCount>(BuffCount::class.java.classLoader),
        parcel.readParcelable<CommentCount>(CommentCount::class.java.classLoader),
        parcel.readParcelable<FeedDetail>(FeedDetail::class.java.classLoader),
        parcel.readParcelable<FeedLink>(FeedLink::class.java.classLoader),
        parcel.readParcelable<FeedRepresentation>(FeedRepresentation::class.java.classLoader),
        parcel.readParcelable<Label>(Label::class.java.classLoader),
        parcel.readParcelable<Lounge>(Lounge::class.java.classLoader),
        parcel.readFloat(),
        parcel.readParcelable<UserSimple>(UserSimple::class.java.classLoader)
    )

    /**
     * Every nested part goes in through writeParcelable with the caller's flags, and a null part
     * is written as a null marker. Any new field has to be added at the same position here and in
     * the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(bookmark, flags)
        parcel.writeParcelable(buff, flags)
        parcel.writeParcelable(comment, flags)
        parcel.writeParcelable(feed, flags)
        parcel.writeParcelable(feedLink, flags)
        parcel.writeParcelable(feedRepresentation, flags)
        parcel.writeParcelable(label, flags)
        parcel.writeParcelable(lounge, flags)
        // score is a plain Float between lounge and user, so the constructor's readFloat must also
        // sit between those two reads.
        parcel.writeFloat(score)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Feed> {
        override fun createFromParcel(parcel: Parcel): Feed {
            return Feed(parcel)
        }

        override fun newArray(size: Int): Array<Feed?> {
            return arrayOfNulls(size)
        }
    }
}
