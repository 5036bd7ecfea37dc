/*
 * Registers the lounge banner and downtime lookups as an ApiSpec in the NNG_API group over HTTPS;
 * both calls take only a lounge ID and decode into the same BannerResponse type.
 */
package app.api.service.endpoint

import app.sdk.game.platform.core.network.ApiProtocol
import app.sdk.game.platform.core.network.spec.ApiSpec
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.platform.main.api.ServiceType
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import retrofit2.http.GET
import retrofit2.http.Path

object BannerService : ApiSpec<BannerService.BannerApi> {

    private val apiGroup = ServiceType.NNG_API
    private val apiInterface = BannerApi::class.java

    override fun group() = apiGroup

    override fun protocol() = ApiProtocol.HTTPS

    override fun apiClass() = apiInterface

    /**
     * The two paths differ only in their last segment, downtime versus banners, under the same v2
     * lounge prefix.
     */
    interface BannerApi {
        // 점검 정보 조회
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/{loungeId}/downtime")
        fun getDowntime(@Path("loungeId") loungeId: String?): ApiCall<BannerResponse?>?

        // 배너 정보 조회
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/{loungeId}/banners")
        fun getBanners(@Path("loungeId") loungeId: String?): ApiCall<BannerResponse?>?
    }
}
