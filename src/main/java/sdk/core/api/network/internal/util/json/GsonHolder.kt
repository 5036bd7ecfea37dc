package sdk.core.api.network.internal.util.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.entity.community.FeedContentDeserializer

/**
 * The one Gson of the API layer, with the deserializers of the NNG answers.
 */
object GsonHolder {
    /**
     * Built on first use; Kotlin's default lazy is synchronized, so every thread gets the same
     * instance.
     */
    val gson: Gson by lazy {
        // Each adapter applies to exactly its registered class, not to subclasses.
        GsonBuilder()
            .registerTypeAdapter(BannerResponse::class.java, BannerResponse.BannerResponseCafeDeserializer())
            .registerTypeAdapter(FeedContent::class.java, FeedContentDeserializer())
            .create()
    }
}
