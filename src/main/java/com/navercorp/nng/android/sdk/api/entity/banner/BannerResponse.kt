/*
 * Holds a banner response of layout, template and banner groups, kept as raw strings with typed
 * getters that fall back to LANDSCAPE and SINGLE. The nested deserializer reads a second JSON
 * shape with a numeric "layout" code and "mains" and "banners" arrays. It builds groups from those
 * arrays and stores the enum names as strings, which the getters parse back.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

import sdk.core.api.network.internal.util.json.GsonHolder

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import com.navercorp.nng.android.sdk.api.entity.banner.BannerGroup.TypeBanner

data class BannerResponse(
        @SerializedName("layoutType")
        val _layoutType: String?,
        @SerializedName("templateType")
        val _templateType: String?,
        @SerializedName("banners")
        private var _bannerGroups: List<BannerGroup>?
) {

    val layoutType: TypeLayout
        get() {
            // Case-insensitive name match; null or an unknown layout string yields LANDSCAPE.
            for (e in TypeLayout.values()) {
                if (e.name.equals(_layoutType, ignoreCase = true)) {
                    return e
                }
            }

            return TypeLayout.LANDSCAPE
        }

    val templateType: TypeTemplate
        get() {
            // Case-insensitive name match; null or an unknown template string yields SINGLE.
            for (e in TypeTemplate.values()) {
                if (e.name.equals(_templateType, ignoreCase = true)) {
                    return e
                }
            }

            return TypeTemplate.SINGLE
        }

    val bannerGroups: List<BannerGroup>
        get() = _bannerGroups ?: synchronized(this) {
                emptyList<BannerGroup>()
                        .apply {
                            _bannerGroups = this
                        }
            }

    enum class TypeLayout constructor(private val code: Int, val jackpotStr: String) {
        LANDSCAPE(0, "landscape"),
        PORTRAIT(1, "portrait")
    }

    enum class TypeTemplate constructor(private val code: Int, val jackpotStr: String) {
        SINGLE(0, "SINGLE"),
        DUAL(1, "DUAL"),
        LIST(2, "LIST")
    }

    class BannerResponseCafeDeserializer : JsonDeserializer<Any> {
        override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): Any {
            // A null element throws here, and a missing or non-numeric "layout" makes the next
            // line throw, so callers get an exception rather than a default response.
            val jsonObject = element!!.asJsonObject
            val layoutPid = jsonObject.get("layout").asInt

            val bannerGroups = mutableListOf<BannerGroup>()
            // A missing or JSON-null array stays null, so its group is left out entirely instead
            // of being added with no items.
            val mainBannerItems = if (jsonObject.has("mains") && !jsonObject.get("mains").isJsonNull) {
                // The TypeToken keeps the generic element type, so Gson builds BannerItem objects
                // rather than untyped maps.
                GsonHolder.gson.fromJson<List<BannerItem>>(jsonObject.get("mains"), object : TypeToken<ArrayList<BannerItem>?>() {}.type)
            } else {
                null
            }
            val bannerItems = if (jsonObject.has("banners") && !jsonObject.get("banners").isJsonNull) {
                GsonHolder.gson.fromJson<List<BannerItem>>(jsonObject.get("banners"), object : TypeToken<ArrayList<BannerItem>?>() {}.type)
            } else {
                null
            }
            // Cafe layout code to layout and template; unknown codes fall back to landscape single
            val (layout, template) = when (layoutPid) {
                1 -> TypeLayout.LANDSCAPE to TypeTemplate.SINGLE
                2 -> TypeLayout.LANDSCAPE to TypeTemplate.DUAL
                101 -> TypeLayout.PORTRAIT to TypeTemplate.SINGLE
                102 -> TypeLayout.PORTRAIT to TypeTemplate.DUAL
                103 -> TypeLayout.PORTRAIT to TypeTemplate.LIST
                else -> TypeLayout.LANDSCAPE to TypeTemplate.SINGLE
            }
            // The template decides which arrays become groups. SINGLE uses only mains, DUAL uses
            // mains then banners, and LIST uses only banners. For example, code 102 with both
            // arrays yields IMAGE_DUAL_MAIN followed by IMAGE_DUAL_SUB.
            when (template) {
                TypeTemplate.SINGLE -> {
                    if (mainBannerItems != null) {
                        bannerGroups.add(BannerGroup(TypeBanner.IMAGE_SINGLE.name, mainBannerItems))
                    }
                }
                TypeTemplate.DUAL -> {
                    if (mainBannerItems != null) {
                        bannerGroups.add(BannerGroup(TypeBanner.IMAGE_DUAL_MAIN.name, mainBannerItems))
                    }
                    if (bannerItems != null) {
                        bannerGroups.add(BannerGroup(TypeBanner.IMAGE_DUAL_SUB.name, bannerItems))
                    }
                }
                TypeTemplate.LIST -> {
                    if (bannerItems != null) {
                        bannerGroups.add(BannerGroup(TypeBanner.IMAGE_LIST.name, bannerItems))
                    }
                }
            }
            // Enum names are passed as strings, and the getters match them ignoring case, so the
            // typed layout and template come back unchanged.
            return BannerResponse(layout.name, template.name, bannerGroups)
        }
    }
}
