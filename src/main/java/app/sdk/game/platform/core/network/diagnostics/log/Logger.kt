/*
 * Logs errors through android.util.Log under the tag given to create().
 */
package app.sdk.game.platform.core.network.diagnostics.log

import android.util.Log

class Logger private constructor(private val tag: String) {
    fun error(message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    companion object {
        fun create(tag: String) = Logger(tag)
    }
}
