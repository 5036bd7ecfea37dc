/*
 * Carries one feed id as a Long, wider than FeedDetail's Int feedId.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class FeedId(
    val feedId: Long
)
