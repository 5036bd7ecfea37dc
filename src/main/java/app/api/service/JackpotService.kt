/*
 * Declares the Jackpot log endpoint as an ApiSpec, so it can be built under the JACKPOT group over
 * HTTPS from the nested Retrofit interface.
 */
package app.api.service

import app.sdk.game.platform.core.network.ApiProtocol
import app.sdk.game.platform.core.network.spec.ApiSpec
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.platform.main.api.ServiceType
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.core.api.entity.JackpotResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

object JackpotService : ApiSpec<JackpotService.JackpotApi> {

    private val apiGroup = ServiceType.JACKPOT
    private val apiInterface = JackpotApi::class.java

    override fun group() = apiGroup

    override fun protocol() = ApiProtocol.HTTPS

    override fun apiClass() = apiInterface

    interface JackpotApi {
        /**
         * Because apiMode is marked encoded, its text goes into the path without escaping, so any
         * slash it holds becomes part of the URL path.
         */
        @POST("/jackpotlog{apiMode}/v1/logs")
        fun postLog(@Path("apiMode", encoded = true) apimode: String, @Body body: JackpotBody?): ApiCall<JackpotResponse>
    }
}
