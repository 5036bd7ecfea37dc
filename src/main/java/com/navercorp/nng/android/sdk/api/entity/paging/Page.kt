/*
 * Paging state from a feed response. toQuery turns it into request parameters, and first() starts
 * with no cursor and a size of 20.
 */
package com.navercorp.nng.android.sdk.api.entity.paging

import com.google.gson.annotations.SerializedName

/**
 * A feed list cursor: the query that asks for the page, and whether it is the last one.
 */
data class Page(
    @SerializedName("cursor") private val cursor: String?,
    @SerializedName("size") private val size: Int,
    @SerializedName("last") val last: Boolean
) {
    fun toQuery(): MutableMap<String?, String?>? {
        val query = mutableMapOf<String?, String?>("size" to size.toString())
        // A null cursor adds no key, so first().toQuery() holds only size=20.
        cursor?.let { query["cursor"] = it }
        return query
    }

    companion object {
        @JvmStatic
        fun first() = Page(null, 20, false)
    }
}
