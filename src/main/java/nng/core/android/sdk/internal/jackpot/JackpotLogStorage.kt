/*
 * Process-wide list of pending log maps, reached through get(); every member is synchronized on
 * that single instance.
 */
package nng.core.android.sdk.internal.jackpot

/**
 * The tracking logs waiting for upload.
 */
class JackpotLogStorage private constructor() {
    private val logs = ArrayList<Map<String, Any?>>()

    @Synchronized
    fun add(log: Map<String, Any?>) {
        logs.add(log)
    }

    @Synchronized
    fun addAll(list: List<Map<String, Any?>>) {
        // Inserted at index 0, so a batch that is put back goes ahead of logs added in the
        // meantime.
        logs.addAll(0, list)
    }

    /** Takes out every waiting log. */
    @Synchronized
    fun takeAll(): List<Map<String, Any?>> = ArrayList(logs).also { logs.clear() }

    companion object {
        private val storage = JackpotLogStorage()

        @JvmStatic
        fun get() = storage
    }
}
