package app.sdk.game.core.internal.config.client

import java.util.EnumMap

/**
 * The lounge each API region is set up for (NNGLink.initModule sets the NNG one).
 */
class ApiClient {
    private val regions = EnumMap<ApiRegion, RegionConfig>(ApiRegion::class.java)

    fun configure(region: ApiRegion, loungeId: String) {
        regions[region] = RegionConfig(loungeId)
    }

    /**
     * An unconfigured region yields an empty lounge id, not null or an error.
     */
    fun region(region: ApiRegion): RegionConfig = regions[region] ?: RegionConfig("")

    fun defaultRegion() = region(ApiRegion.NNG)

    class RegionConfig(val loungeId: String)
}
