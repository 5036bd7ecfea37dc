/*
 * Holds one banner entry as decoded by Gson: display data, image size and the landing targets
 * (feed, URL, quick menu, board, per-platform schemes), with a getter that types the landing kind.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

import com.google.gson.annotations.SerializedName

data class BannerItem(
        val title: String?,
        val imageUrl: String?,
        val imageWidth: Int,
        val imageHeight: Int,
        @SerializedName("landingType")
        private val _landingType: String?,
        val feedId: Long,
        val url: String?,
        val quickMenuId: Int?,
        val boardId: Int?,
        val aosScheme: String?,
        val iosScheme: String?
) {
    val landingType: BannerGroup.TypeLanding
        get() {
            // The landing string is matched to a TypeLanding name ignoring case, so "scheme" gives
            // SCHEME; null or any unrecognised value yields FEED.
            for (landing in BannerGroup.TypeLanding.values()) {
                if (landing.name.equals(_landingType, ignoreCase = true)) {
                    return landing
                }
            }

            return BannerGroup.TypeLanding.FEED
        }
}
