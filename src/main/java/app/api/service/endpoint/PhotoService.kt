/*
 * Declares the photo upload endpoint as an ApiSpec in the NNG_API group over HTTPS; one multipart
 * part goes up and a list of upload results comes back.
 */
package app.api.service.endpoint

import app.sdk.game.platform.core.network.ApiProtocol
import app.sdk.game.platform.core.network.spec.ApiSpec
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.platform.main.api.ServiceType
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

object PhotoService : ApiSpec<PhotoService.PhotoApi> {

    private val apiGroup = ServiceType.NNG_API
    private val apiInterface = PhotoApi::class.java

    override fun group() = apiGroup

    override fun protocol() = ApiProtocol.HTTPS

    override fun apiClass() = apiInterface

    interface PhotoApi {
        @Multipart
        @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload")
        fun uploadPhoto(@Part photo: MultipartBody.Part): ApiCall<List<PhotoUploadResponse?>?>?
    }
}
