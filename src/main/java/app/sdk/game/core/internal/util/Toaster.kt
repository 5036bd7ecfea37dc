/*
 * Shows a short toast from any thread by posting to the main looper, using SdkContext.context.
 */
package app.sdk.game.core.internal.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.sdk.game.core.internal.config.SdkContext

object Toaster {
    fun show(message: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(SdkContext.context, message, Toast.LENGTH_SHORT).show() }
    }
}
