/*
 * Holds a page of Feed items in now, with count, offset and totalCount.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class FeedList(
    val count: Int,
    val now: List<Feed>?,
    val offset: Int,
    val totalCount: Int
)
