/*
 * Declares the lounge membership endpoints as an ApiSpec in the NNG_API group over HTTPS, covering
 * joining a lounge, registering game users and reading the caller's own profile.
 */
package app.api.service.endpoint

import app.sdk.game.platform.core.network.ApiProtocol
import app.sdk.game.platform.core.network.spec.ApiSpec
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.platform.main.api.ServiceType
import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

object LoungeService : ApiSpec<LoungeService.LoungeApi> {

    private val apiGroup = ServiceType.NNG_API
    private val apiInterface = LoungeApi::class.java

    override fun group() = apiGroup

    override fun protocol() = ApiProtocol.HTTPS

    override fun apiClass() = apiInterface

    /**
     * joinLounge and getMyProfile use the same member/lounges/{loungeId}/me path and differ only
     * in POST versus GET. addGameUsers returns a Void body, so only the outcome of the call
     * carries meaning.
     */
    interface LoungeApi {

        // 라운지 가입
        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/{loungeId}/me")
        fun joinLounge(@Path("loungeId") loungeId: String?): ApiCall<SimpleLounge?>?

        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/gameUsers")
        fun addGameUsers(
            @Path("loungeId") loungeId: String?,
            @Body gameIdParam: GameIdParam?
        ): ApiCall<Void?>?

        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/{loungeId}/me")
        fun getMyProfile(@Path("loungeId") loungeId: String?): ApiCall<SimpleUser?>?
    }
}
