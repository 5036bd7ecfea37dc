/*
 * Builds community requests on the API client held by BaseService, reading the NNG region's lounge
 * ID on each call and handing back the prepared call without running it.
 */
package app.community.service

import app.sdk.game.platform.core.ApiProvider
import app.sdk.game.platform.main.api.ApiCall
import app.sdk.game.core.internal.config.client.ApiRegion
import android.app.Activity
import android.content.Context
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.core.api.entity.WebViewCall
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import app.api.service.endpoint.CommunityService
import app.api.service.endpoint.WebViewService

class CommunityRepository : BaseService() {
    fun openWebView(activity: Activity, feedId: Long): WebViewCall {
        return ApiProvider.instance.api(WebViewService)
            .getBoardDetailPage(config.region(ApiRegion.NNG).loungeId, feedId)

    }
    fun loadBoards(context: Context): ApiCall<Boards?>? {
        // Logged-in users get the getBoards route and everyone else gets getManagedBoards, both
        // for the same lounge.
        return if(NaverLoginAdapter.isLogin(context)){
            ApiProvider.instance.api(CommunityService).getBoards(config.region(ApiRegion.NNG).loungeId)
        }else{
            ApiProvider.instance.api(CommunityService).getManagedBoards(config.region(ApiRegion.NNG).loungeId)
        }
    }

    companion object
}
