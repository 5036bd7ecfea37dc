package com.navercorp.nng.android.sdk.api.entity.community

/**
 * The body of a simple write: board, title, text and the urls of uploaded images.
 */
data class FeedSimpleWriteParam(
    val boardId: Int,
    val title: String?,
    val contents: String?,
    val imageUrls: List<String>
)
