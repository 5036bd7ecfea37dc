/*
 * Declares the web page routes for the NNG_WEB group over HTTPS; unlike the other specs, its
 * methods return a WebViewCall instead of an ApiCall.
 */
package app.api.service.endpoint

import app.sdk.game.platform.core.network.ApiProtocol
import app.sdk.game.platform.core.network.spec.ApiSpec
import app.sdk.game.platform.main.api.ServiceType
import com.navercorp.nng.android.core.api.entity.WebViewCall
import retrofit2.http.GET
import retrofit2.http.Path

object WebViewService : ApiSpec<WebViewService.WebViewApi> {

    private val apiGroup = ServiceType.NNG_WEB
    private val apiInterface = WebViewApi::class.java

    override fun group() = apiGroup

    override fun protocol() = ApiProtocol.HTTPS

    override fun apiClass() = apiInterface

    interface WebViewApi {
        @GET("/sdkDetail")
        fun getSdkDetailPage(): WebViewCall

        /**
         * Both IDs fill path segments; CommunityRepository.openWebView supplies the NNG region's
         * lounge ID here.
         */
        @GET("/sdk_lounge/{loungeId}/board/detail/{feedId}")
        fun getBoardDetailPage(@Path("loungeId") loungeId: String?, @Path("feedId") feedId: Long): WebViewCall
    }
}
