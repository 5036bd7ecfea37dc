package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName
import com.navercorp.nng.android.sdk.api.entity.paging.Page

/**
 * One page of a board's feed list.
 */
data class Feeds(@SerializedName("content") private val content: FeedPage?) {
    fun a() = content

    /**
     * content, feeds and page are each null when absent from the JSON.
     */
    data class FeedPage(
        @SerializedName("feeds") private val feeds: List<SimpleFeed>?,
        @SerializedName("page") private val page: Page?
    ) {
        fun a() = feeds
        fun b() = page
    }
}
