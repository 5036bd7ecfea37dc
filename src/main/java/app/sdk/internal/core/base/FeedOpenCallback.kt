package app.sdk.internal.core.base

import android.app.Activity
import android.content.Intent
import app.community.service.CommunityRepository
import com.navercorp.nng.android.sdk.InAppBrowserActivity
import kotlin.jvm.internal.Ref

/**
 * Opens a feed's detail page in the in-app browser. A temporary feed id (isTempFeedId) is first
 * turned into the feed id by FeedOpenAction.
 */
class FeedOpenCallback(
    private val repository: Ref.ObjectRef<CommunityRepository>,
    private val activity: Activity,
    private val feedId: Long,
    val isTempFeedId: Boolean
) {
    /**
     * Defaults to the constructor's feedId; FeedOpenAction passes the looked-up id instead.
     */
    operator fun invoke(id: Long = feedId) {
        val page = repository.element.openWebView(activity, id)
        // The page url goes to the browser in the "URL" extra.
        activity.startActivity(Intent(activity, InAppBrowserActivity::class.java).putExtra("URL", page.url))
    }
}
