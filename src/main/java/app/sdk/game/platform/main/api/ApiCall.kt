/*
 * Wraps a Retrofit call so both enqueue forms share send(). The result is worked out on the HTTP
 * callback thread, and then the success or error lambda is posted to the main thread through one
 * shared Handler.
 */
package app.sdk.game.platform.main.api

import android.os.Handler
import android.os.Looper
import app.error.ApiErrorHandler
import app.error.HttpErrorException
import app.error.NetworkDisconnectedException
import app.sdk.game.core.internal.api.ApiCallback
import app.sdk.game.core.internal.api.ApiSuccessCallback
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sdk.core.api.network.internal.util.json.GsonHolder
import java.io.IOException

/**
 * A Retrofit call whose answer is handed over on the main thread: the body on success, else an
 * ApiException (HttpErrorException with the server's error code and message, or
 * NetworkDisconnectedException when no answer came).
 */
class ApiCall<T>(private val call: Call<T>) {

    /**
     * Delivers every result, with no check on any activity.
     */
    fun enqueue(callback: ApiSuccessCallback<T & Any>, errorCallback: (Throwable) -> Unit) {
        send({ callback.onSuccess(it) }, errorCallback)
    }

    internal fun enqueue(callback: ApiCallback<T & Any>, errorHandler: ApiErrorHandler) {
        // Success is skipped while the callback's activity is finishing. A null activity still
        // gets it, and errors always reach the handler.
        send({ if (callback.activity?.isFinishing != true) callback.onSuccess(it) }, errorHandler::handleException)
    }

    @Suppress("UNCHECKED_CAST")
    private fun send(onSuccess: (T & Any) -> Unit, onError: (Throwable) -> Unit) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // The error body is read and parsed here, off the main thread.
                val error = if (response.isSuccessful) null else httpError(response)
                main.post { if (error == null) onSuccess(response.body() as (T & Any)) else onError(error) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // An IOException becomes NetworkDisconnectedException; any other failure is passed
                // on as it is.
                val error = if (t is IOException) NetworkDisconnectedException(t.toString()) else t
                main.post { onError(error) }
            }
        })
    }

    private fun httpError(response: Response<T>): Throwable {
        val body = response.errorBody()?.string()
        // An unparsable or missing error body gives null. So a 503 with an HTML body becomes
        // HttpErrorException(503, 0, the status line's message).
        val error = try {
            GsonHolder.gson.fromJson(body, ErrorResponse::class.java)
        } catch (e: Exception) {
            null
        }
        return HttpErrorException(response.code(), error?.errorCode ?: 0, error?.errorMessage ?: response.message())
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())
    }
}
