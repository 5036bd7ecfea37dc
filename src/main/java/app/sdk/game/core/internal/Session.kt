/*
 * Keeps the session state that the community screens share in two mutable singleton fields, plus
 * the checks built on that state. checkLogin asks the login adapter first. Only when the user is
 * signed in does it fetch the profile for the default region's lounge, storing it in currentUser
 * before it reports true. checkBoardJoin adds the membership test on top of that, and
 * showJoinRequired shows nothing while currentActivity is null.
 */
package app.sdk.game.core.internal

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import app.api.service.endpoint.LoungeService
import app.dialog.DialogHelper
import app.error.ApiErrorHandler
import app.sdk.game.core.internal.api.ApiSuccessCallback
import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.core.internal.ui.feed.FeedWriteScreen
import app.sdk.game.platform.core.ApiProvider
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser

/**
 * The activity the community screens run on and the signed-in user's lounge profile.
 */
object Session {
    var currentActivity: Activity? = null
    /**
     * Replaced on each successful fetch but never cleared here on failure or sign-out, so it can
     * still hold an earlier profile.
     */
    var currentUser: SimpleUser? = null

    object SessionManager {
        /** Reports whether the user is signed in, loading the user's lounge profile first. */
        fun checkLogin(context: Context, callback: (Boolean) -> Unit) {
            if (!NaverLoginAdapter.isLogin(context)) {
                callback(false)
                return
            }
            ApiProvider.instance.api(LoungeService).getMyProfile(SdkContext.apiClient.defaultRegion().loungeId)!!
                .enqueue(object : ApiSuccessCallback<SimpleUser> {
                    override fun onSuccess(response: SimpleUser) {
                        currentUser = response
                        callback(true)
                    }
                }, {
                    // A failed fetch is handled and then reported as false, which is the same
                    // answer as being signed out.
                    ApiErrorHandler().handleException(it)
                    callback(false)
                })
        }

        /** Reports whether the user has joined the lounge. */
        fun checkBoardJoin(activity: Activity, callback: (Boolean) -> Unit) {
            // False when signed out, when the fetch fails, or when status is anything other than
            // exactly "JOIN".
            checkLogin(activity) { callback(it && currentUser?.status == "JOIN") }
        }

        fun showJoinRequired(message: String, onJoin: DialogInterface.OnClickListener, onCancel: DialogInterface.OnClickListener) {
            currentActivity?.let {
                DialogHelper.showTwoButtonDialog(it, null, message, R.string.common_dialog_confirm, onJoin,
                    R.string.common_dialog_cancel, onCancel, null, null, true)
            }
        }

        fun openWriteScreen(activity: Activity, boardId: Int) {
            FeedWriteScreen.show(activity, boardId, null, null, null)
        }
    }
}
