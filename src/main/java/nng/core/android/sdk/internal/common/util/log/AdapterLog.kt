/*
 * Debug-level logcat logger under a fixed tag; each call runs String.format on its message before
 * logging.
 */
package nng.core.android.sdk.internal.common.util.log

import android.util.Log

class AdapterLog private constructor(private val tag: String) {
    fun log(format: String, vararg args: Any?) {
        Log.d(tag, String.format(format, *args))
    }

    companion object {
        fun getLogger(tag: String) = AdapterLog(tag)
    }
}
