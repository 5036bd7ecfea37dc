/*
 * Gson model of a feed list response: one page of feeds plus the Page cursor for the next request.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName
import com.navercorp.nng.android.sdk.api.entity.paging.Page

/**
 * One page of a board's feed list.
 */
data class Feeds(@SerializedName("content") val content: FeedPage?) {
    data class FeedPage(
        @SerializedName("feeds") val feeds: List<SimpleFeed>?,
        @SerializedName("page") val page: Page?
    )
}
