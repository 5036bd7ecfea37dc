/*
 * Handles the accept button of the join prompt by joining the default region's lounge. On success
 * it waits for the sign-in check, then shows the joined dialog with the lounge name and passes it
 * a step that opens the board's write screen.
 */
package app.feed.list

import android.app.Activity
import android.content.DialogInterface
import app.api.service.endpoint.LoungeService
import app.error.ApiErrorHandler
import app.sdk.game.core.internal.Session
import app.sdk.game.core.internal.api.ApiCallback
import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.platform.core.ApiProvider
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge

/**
 * Joins the lounge when the user accepts the join prompt, tells the user, then opens the write
 * screen of the board.
 */
class JoinRequiredCallback(private val fragment: FeedListFragment, private val host: Activity) :
    DialogInterface.OnClickListener {
    /**
     * dialog and which are ignored; failures go to ApiErrorHandler, and a success is dropped if
     * host is finishing.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ApiProvider.instance.api(LoungeService).joinLounge(SdkContext.apiClient.defaultRegion().loungeId)!!
            .enqueue(object : ApiCallback<SimpleLounge>(host) {
                override fun onSuccess(response: SimpleLounge) {
                    Session.SessionManager.checkLogin(host) {
                        // A null lounge name shows as empty text.
                        fragment.showJoinedDialog(response.name ?: "") {
                            Session.SessionManager.openWriteScreen(host, fragment.boardId)
                        }
                    }
                }
            }, ApiErrorHandler())
    }
}
