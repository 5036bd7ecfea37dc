package com.navercorp.nng.android.sdk.api.entity.paging

import com.google.gson.annotations.SerializedName

/**
 * A feed list cursor: the query that asks for the page, and whether it is the last one.
 */
data class Page(
    @SerializedName("cursor") private val cursor: String?,
    @SerializedName("size") private val size: Int,
    @SerializedName("last") private val last: Boolean
) {
    /**
     * Builds the query for this page: size always, cursor only when set. Size 20 with no cursor
     * gives {size=20}.
     */
    fun b(): MutableMap<String?, String?>? {
        val query = mutableMapOf<String?, String?>("size" to size.toString())
        cursor?.let { query["cursor"] = it }
        return query
    }

    fun c() = last

    companion object {
        /**
         * The first page: no cursor, 20 per page, not last.
         */
        @JvmStatic
        fun a() = Page(null, 20, false)
    }
}
