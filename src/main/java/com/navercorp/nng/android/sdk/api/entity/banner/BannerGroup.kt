/*
 * Holds one banner group as decoded by Gson: the raw type string and item list, with getters that
 * turn them into a typed banner kind and a non-null list.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

import com.google.gson.annotations.SerializedName

data class BannerGroup(
        @SerializedName("bannerType")
        val _bannerType: String?,
        @SerializedName("list")
        private val _bannerItems: List<BannerItem>?
) {
    val bannerType: TypeBanner
        get() {
            // The type string is matched to a constant name ignoring case, so "image_dual_main"
            // gives IMAGE_DUAL_MAIN; null or unknown text falls back to IMAGE_SINGLE.
            for (e in TypeBanner.values()) {
                if (e.name.equals(_bannerType, ignoreCase = true)) {
                    return e
                }
            }

            return TypeBanner.IMAGE_SINGLE
        }

    val bannerItems: List<BannerItem>
        get() = _bannerItems ?: emptyList()

    enum class TypeBanner(private val code: Int) {
        IMAGE_SINGLE(1),  // 단일 이미지
        NOTICE_SINGLE(2),  // 단일 공지
        IMAGE_DUAL_MAIN(11),  // 2분할 메인
        IMAGE_DUAL_SUB(12),  // 2분할 서브
        IMAGE_LIST(21);
    }

    enum class TypeLanding {
        FEED,
        MENU,
        SCHEME
    }
}
