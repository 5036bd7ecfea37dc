/*
 * Opens a feed through FeedOpenCallback. A normal id is opened at once. A temporary id is first
 * exchanged for the feed id, which the server gives for the default region's lounge.
 */
package app.sdk.internal.core.base

import android.app.Activity
import app.api.service.endpoint.CommunityService
import app.error.ApiErrorHandler
import app.sdk.game.core.internal.api.ApiCallback
import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.platform.core.ApiProvider
import app.community.service.CommunityRepository
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import kotlin.jvm.internal.Ref

/**
 * Opens a feed through its callback, asking the server for the feed id of a temporary one.
 */
class FeedOpenAction(
    private val repository: Ref.ObjectRef<CommunityRepository>,
    private val feedId: Long,
    private val activity: Activity,
    private val callback: FeedOpenCallback
) {
    operator fun invoke() {
        // callback() with no argument uses the callback's own feedId.
        if (!callback.isTempFeedId) {
            callback()
            return
        }
        ApiProvider.instance.api(CommunityService).getFeedId(SdkContext.apiClient.defaultRegion().loungeId, feedId)!!
            .enqueue(object : ApiCallback<FeedId>(activity) {
                override fun onSuccess(response: FeedId) {
                    // Dropped if activity is finishing; failures go to ApiErrorHandler.
                    callback(response.feedId)
                }
            }, ApiErrorHandler())
    }
}
