/*
 * Declares the community board and feed endpoints as an ApiSpec in the NNG_API group over HTTPS.
 * CommunityRepository gets this interface through ApiProvider and, for boards, picks between the
 * plain and managed variants by login state. Each method hands back an ApiCall for the caller to
 * run.
 */
package app.api.service.endpoint

import app.sdk.game.platform.core.network.ApiGroup
import app.sdk.game.platform.core.network.ApiProtocol
import app.sdk.game.platform.core.network.spec.ApiSpec
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.platform.main.api.ServiceType
import com.navercorp.nng.android.sdk.api.entity.community.BoardAuthority
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam
import com.navercorp.nng.android.sdk.api.entity.community.FeedWriteResponse
import com.navercorp.nng.android.sdk.api.entity.community.Feeds
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The three overrides satisfy ApiSpec and return the same values on every call, taken from the two
 * private fields and the fixed HTTPS protocol.
 */
object CommunityService : ApiSpec<CommunityService.CommunityApi> {

    private val apiGroup = ServiceType.NNG_API
    private val apiInterface = CommunityApi::class.java

    override fun group(): ApiGroup {
        return apiGroup
    }

    override fun protocol(): ApiProtocol {
        return ApiProtocol.HTTPS
    }

    override fun apiClass(): Class<CommunityApi> {
        return apiInterface
    }
    /**
     * Board and feed calls come in pairs with the same parameters but different path segments:
     * getBoards and getManagedFeeds go through nng_naver_sdk, while getManagedBoards and getFeeds
     * go through nng_main_sdk. loungeId must be non-null when a request is built, since Retrofit
     * rejects a null path value. boardId is an Int and so is always sent, and any QueryMap entries
     * are added alongside orderType.
     */
    interface CommunityApi {
        // 게시판 정보 조회
        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/boards")
        fun getBoards(@Path("loungeId") loungeId: String?): ApiCall<Boards?>?

        // 게시물 정보 조회
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/feeds")
        fun getFeeds(
            @Path("loungeId") loungeId: String?,
            @Query("boardId") boardId: Int,
            @Query("orderType") orderType: String?,
            @QueryMap query: MutableMap<String?, String?>?
        ): ApiCall<Feeds?>?

        // 글 번호 조회
        @GET("/nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/{loungeId}/tempFeed/{tempFeedId}/feedId")
        fun getFeedId(
            @Path("loungeId") loungeId: String?,
            @Path("tempFeedId") tempFeedId: Long
        ): ApiCall<FeedId?>?

        // 게시물 쓰기
        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/feeds")
        fun writeFeed(
            @Path("loungeId") loungeId: String?,
            @Body param: FeedSimpleWriteParam?
        ): ApiCall<FeedWriteResponse?>?

        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/boards")
        fun getManagedBoards(@Path("loungeId") loungeId: String?): ApiCall<Boards?>?

        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/feeds")
        fun getManagedFeeds(
            @Path("loungeId") loungeId: String?,
            @Query("boardId") boardId: Int,
            @Query("orderType") orderType: String?,
            @QueryMap query: MutableMap<String?, String?>?
        ): ApiCall<Feeds?>?

        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/feeds/{feedId}/board-authority")
        fun getBoardAuthority(
            @Path("loungeId") loungeId: String?,
            @Path("feedId") feedId: Long
        ): ApiCall<BoardAuthority?>?
    }
}
