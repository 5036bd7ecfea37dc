/*
 * Describes the analytics event endpoint as an ApiSpec under the NNG_ANALYTICS_API group over
 * HTTPS, reusing the Jackpot body type as its payload.
 */
package app.api.service.endpoint

import app.sdk.game.platform.core.network.ApiProtocol
import app.sdk.game.platform.core.network.spec.ApiSpec
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.platform.main.api.ServiceType
import com.navercorp.nng.android.core.api.entity.JackpotBody
import retrofit2.http.Body
import retrofit2.http.POST

object AnalyticsService : ApiSpec<AnalyticsService.AnalyticsApi> {

    private val apiGroup = ServiceType.NNG_ANALYTICS_API
    private val apiInterface = AnalyticsApi::class.java

    override fun group() = apiGroup

    override fun protocol() = ApiProtocol.HTTPS

    override fun apiClass() = apiInterface

    interface AnalyticsApi {
        /**
         * The response body is typed Void, so callers learn only whether the call succeeded.
         */
        @POST("/g/v1/nng")
        fun postEvent(@Body body: JackpotBody?): ApiCall<Void?>?
    }
}
