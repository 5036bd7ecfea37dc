package com.navercorp.nng.android.sdk.api.entity.community

/**
 * @param labelId 라벨 ID
 * @param labelName 라벨명
 * @param labelCssCode 스타일 CSS Class명
 */
data class FeedLabel(
    val labelCssCode: String,
    val labelId: Int,
    val labelName: String
)
