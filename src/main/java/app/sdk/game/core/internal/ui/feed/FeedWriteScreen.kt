/*
 * Shows the write dialog and posts from it. show() builds a SimpleDialog with two prefilled
 * inputs, and its confirm button hands their current text to post(). post() logs the click and
 * uploads the image through FileUploader when there is one. write() then sends the feed and opens
 * it through FeedOpenAction.
 */
package app.sdk.game.core.internal.ui.feed

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.widget.EditText
import app.api.service.endpoint.CommunityService
import app.community.service.CommunityRepository
import app.dialogwidget.SimpleDialogBuilder
import app.error.ApiErrorHandler
import app.sdk.game.core.internal.api.ApiCallback
import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.core.internal.ui.feed.upload.FileUploader
import app.sdk.game.platform.core.ApiProvider
import app.sdk.internal.core.base.FeedOpenAction
import app.sdk.internal.core.base.FeedOpenCallback
import app.tracking.ClickEvent
import app.tracking.EventLogger
import app.tracking.SceneEnterEvent
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam
import com.navercorp.nng.android.sdk.api.entity.community.FeedWriteResponse
import kotlin.jvm.internal.Ref

/**
 * The write screen: a title and a text, prefilled from the caller, and the attached image. Posting
 * uploads the image, writes the feed to the board and opens the new feed.
 */
object FeedWriteScreen {
    /**
     * Logs the write scene on every call and returns the dialog already shown.
     */
    fun show(activity: Activity, boardId: Int, title: String?, text: String?, imageUri: String?): Dialog {
        EventLogger.log(SceneEnterEvent.WRITE)
        val titleInput = EditText(activity).apply { setText(title) }
        val textInput = EditText(activity).apply { setText(text) }
        val builder = SimpleDialogBuilder(activity)
        builder.negativeText = activity.getString(R.string.common_dialog_cancel)
        builder.positiveText = activity.getString(R.string.common_dialog_confirm)
        // Reads the inputs at click time, so the edits made in the dialog are what gets posted.
        builder.positiveListener = DialogInterface.OnClickListener { _, _ ->
            post(activity, boardId, titleInput.text.toString(), textInput.text.toString(), imageUri)
        }
        // build() must return a dialog with its views bound, since contentLayout is used right
        // after.
        val dialog = builder.build()
        dialog.contentLayout.addView(titleInput)
        dialog.contentLayout.addView(textInput)
        dialog.show()
        return dialog
    }

    private fun post(activity: Activity, boardId: Int, title: String, text: String, imageUri: String?) {
        val params = HashMap<String, Any?>()
        // The click event carries the default region's lounge id and the board id.
        params["lounge_id"] = SdkContext.apiClient.defaultRegion().loungeId
        params["board_id"] = boardId
        EventLogger.log(ClickEvent.WRITE_POST, params)
        // A null or empty imageUri writes at once with no image urls. Otherwise the write waits
        // for the upload, and if FileUploader cannot read the image no write happens.
        if (imageUri.isNullOrEmpty()) {
            write(activity, FeedSimpleWriteParam(boardId, title, text, emptyList()))
        } else {
            FileUploader(activity).upload(Uri.parse(imageUri)) { urls ->
                write(activity, FeedSimpleWriteParam(boardId, title, text, urls))
            }
        }
    }

    private fun write(activity: Activity, param: FeedSimpleWriteParam) {
        ApiProvider.instance.api(CommunityService).writeFeed(SdkContext.apiClient.defaultRegion().loungeId, param)!!
            .enqueue(object : ApiCallback<FeedWriteResponse>(activity) {
                override fun onSuccess(response: FeedWriteResponse) {
                    // Each write gets a fresh repository, wrapped in a Ref because FeedOpenAction
                    // and FeedOpenCallback share it.
                    val repository = Ref.ObjectRef<CommunityRepository>()
                    repository.element = CommunityRepository()
                    // isTempFeedId is false, so the returned feedId is opened directly without
                    // asking the server for it.
                    FeedOpenAction(repository, response.feedId, activity,
                        FeedOpenCallback(repository, activity, response.feedId, false)).invoke()
                }
            }, ApiErrorHandler())
    }
}
