package app.feed.list

/**
 * A failed board list load still goes on, so the board's feeds (or their error) are shown.
 */
class BoardsErrorCallback(private val callback: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // The error is dropped and the callback runs as it would on success.
        callback()
    }
}
