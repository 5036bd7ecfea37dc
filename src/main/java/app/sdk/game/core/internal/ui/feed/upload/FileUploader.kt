/*
 * Reads an image from a content Uri, uploads it as one multipart part and passes the returned urls
 * to the callback on the main thread.
 */
package app.sdk.game.core.internal.ui.feed.upload

import android.app.Activity
import android.net.Uri
import app.api.service.endpoint.PhotoService
import app.error.ApiErrorHandler
import app.sdk.game.core.internal.api.ApiCallback
import app.sdk.game.platform.core.ApiProvider
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Uploads an image the user attaches to a feed and hands back the urls the server gives it.
 */
class FileUploader(private val activity: Activity?) {
    fun upload(uri: Uri, callback: (List<String>) -> Unit) {
        // With no activity, or with a stream that can't be opened, it returns without calling the
        // callback.
        val resolver = activity?.contentResolver ?: return
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        // A Uri with no last path segment is named image.
        val name = uri.lastPathSegment ?: "image"
        val part = MultipartBody.Part.createFormData("image", name, RequestBody.create(MediaType.parse("image/*"), bytes))
        ApiProvider.instance.api(PhotoService).uploadPhoto(part)!!.enqueue(object : ApiCallback<List<PhotoUploadResponse?>>(activity) {
            override fun onSuccess(response: List<PhotoUploadResponse?>) {
                // Null entries and null urls are dropped, so the list can be shorter than the
                // answer or empty.
                callback(response.mapNotNull { it?.url })
            }
        }, ApiErrorHandler())
    }
}
