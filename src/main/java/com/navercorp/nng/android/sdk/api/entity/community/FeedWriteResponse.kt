/*
 * Holds the single value a write answer carries: a feed id.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class FeedWriteResponse(val feedId: Long)
