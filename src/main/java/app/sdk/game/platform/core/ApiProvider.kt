/*
 * Creates Retrofit services for ApiSpecs. All services share two OkHttp clients: one adds the
 * stored bearer token, and a second, built from the first, also rewrites the URL through
 * RequestSigner for the NNG_API group. A private call adapter factory turns service methods into
 * ApiCall or WebViewCall.
 */
package app.sdk.game.platform.core

import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.platform.core.network.spec.ApiSpec
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.platform.main.api.ServiceType
import app.signing.RequestSigner
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.core.api.entity.WebViewCall
import nng.core.android.sdk.internal.common.ApiConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sdk.core.api.network.internal.util.json.GsonHolder
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Makes the Retrofit service of an ApiSpec on its group's domain. Calls carry the signed-in
 * user's token; NNG_API calls (the API gateway) are signed by RequestSigner.
 */
class ApiProvider private constructor() {
    /**
     * The token is read from storage on every request, so a sign-in or logout takes effect without
     * rebuilding the client. With no token the request goes out unchanged.
     */
    private val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
        val request = chain.request()
        val token = NaverLoginAdapter.accessToken(SdkContext.context)
        chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
    }).build()

    /**
     * newBuilder keeps the token interceptor, which runs before this one; the signed URL replaces
     * the whole request URL.
     */
    private val signedClient = client.newBuilder().addInterceptor(Interceptor { chain ->
        val request = chain.request()
        chain.proceed(request.newBuilder().url(RequestSigner.sign(request.url().toString())).build())
    }).build()

    /**
     * Builds a new Retrofit instance on every call; the base URL comes from the spec's group and
     * protocol.
     */
    fun <T> api(spec: ApiSpec<T>): T = Retrofit.Builder()
        .baseUrl(ApiConfig.baseUrl(spec.group(), spec.protocol()))
        .client(if (spec.group() == ServiceType.NNG_API) signedClient else client)
        .addCallAdapterFactory(CallAdapters)
        .addConverterFactory(GsonConverterFactory.create(GsonHolder.gson))
        .build()
        .create(spec.apiClass())

    /** ApiCall answers, and WebViewCall: the page's URL and headers for a web view to load. */
    private object CallAdapters : CallAdapter.Factory() {
        // Returning null leaves every other return type to Retrofit's built-in adapters.
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? =
            when (getRawType(returnType)) {
                ApiCall::class.java -> object : CallAdapter<Any, ApiCall<Any>> {
                    // For ApiCall<FeedId>, Gson is asked to read a FeedId.
                    override fun responseType() = getParameterUpperBound(0, returnType as ParameterizedType)
                    override fun adapt(call: Call<Any>) = ApiCall(call)
                }
                WebViewCall::class.java -> object : CallAdapter<ResponseBody, WebViewCall> {
                    override fun responseType() = ResponseBody::class.java
                    // The call is never sent. Only the URL and headers of the request Retrofit
                    // built are read, and no client interceptor has run on it.
                    override fun adapt(call: Call<ResponseBody>): WebViewCall {
                        val request = call.request()
                        // Headers that share a name end up as one map entry.
                        return WebViewCall(request.url().toString(), request.headers().names().associateWith { request.header(it)!! })
                    }
                }
                else -> null
            }
    }

    companion object {
        val instance = ApiProvider()
    }
}
