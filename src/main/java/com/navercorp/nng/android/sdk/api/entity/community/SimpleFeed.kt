/*
 * Gson model of a feed list row; feed and user are nullable, so a row may arrive without its
 * summary or its writer.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName

/**
 * A feed list row: the feed summary, whether it is blocked, and its writer.
 */
data class SimpleFeed(
    @SerializedName("feed") val feed: Summary?,
    @SerializedName("blocked") val blocked: Boolean,
    @SerializedName("user") val user: UserSimple?
) {
    /**
     * The counts are nullable rather than defaulting to 0, and createdDate stays the raw string
     * from the response.
     */
    data class Summary(
        @SerializedName("buffCount") val buffCount: Int?,
        @SerializedName("commentCount") val commentCount: Int?,
        @SerializedName("createdDate") val createdDate: String?,
        @SerializedName("feedId") val feedId: Long,
        @SerializedName("representation") val representation: FeedRepresentContent?,
        @SerializedName("title") val title: String?
    )
}
