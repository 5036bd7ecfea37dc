package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName

/**
 * A feed list row: the feed summary, whether it is blocked, and its writer.
 */
data class SimpleFeed(
    @SerializedName("feed") private val feed: Summary?,
    @SerializedName("blocked") private val blocked: Boolean,
    @SerializedName("user") private val user: UserSimple?
) {
    /**
     * Nullable fields read null when absent from the JSON, while the primitive blocked reads
     * false.
     */
    fun a() = feed
    fun b() = blocked
    fun c() = user

    /**
     * feedId is a primitive Long, so it reads 0 when missing.
     */
    data class Summary(
        @SerializedName("buffCount") private val buffCount: Int?,
        @SerializedName("commentCount") private val commentCount: Int?,
        @SerializedName("createdDate") private val createdDate: String?,
        @SerializedName("feedId") private val feedId: Long,
        @SerializedName("representation") private val representation: FeedRepresentContent?,
        @SerializedName("title") private val title: String?
    ) {
        /**
         * The counts are nullable, so a missing count is null rather than 0.
         */
        fun a() = buffCount
        fun b() = commentCount
        fun c() = createdDate
        fun d() = feedId
        fun e() = representation
        fun f() = title
    }
}
