/*
 * Turns API failures into side effects. handleException reduces a throwable to a status code, an
 * error code and a message. handleApiError then logs out the current activity on status 401 and
 * shows a toast only for error code 90000. The throwable is always logged afterwards.
 */
package app.error

import app.sdk.game.platform.core.network.diagnostics.log.Logger
import app.sdk.game.core.internal.Session
import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.core.internal.util.Toaster
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.R

internal open class ApiErrorHandler {
    private val logger = Logger.create("ApiCallExceptionHandler")

    open fun handleApiError(statusCode: Int, errorCode: Int, errorMessage: String) {
        if (statusCode == 401) {
            Session.currentActivity?.let {
                NaverLoginAdapter.logout(it)
            }
        }
        if (ErrorCode.values()[0].code == errorCode) {
            Toaster.show(errorMessage)
        }
    }

    fun handleException(e: Throwable) {
        val message = e.message
        val defaultMessage = SdkContext.context.resources.getString(R.string.api_error_default_message)

        // Subclasses are checked before ApiException. Only HttpErrorException passes its own
        // message. Non-API throwables become 0 and 0, so they neither log out nor show a toast.
        if (e is NetworkDisconnectedException) {
            handleApiError(e.statusCode, e.errorCode, defaultMessage)
        } else if (e is HttpErrorException) {
            handleApiError(e.statusCode, e.errorCode, e.errorMessage)
        } else if (e !is ApiException) {
            handleApiError(0, 0, defaultMessage)
        } else {
            val apiError = e as ApiException
            handleApiError(apiError.statusCode, apiError.errorCode, defaultMessage)
        }

        logger.error(message ?: "null", e)
    }
}
