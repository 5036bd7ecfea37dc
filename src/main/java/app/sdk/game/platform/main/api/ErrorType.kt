package app.sdk.game.platform.main.api

/**
 * Status codes for failures that got no HTTP answer.
 */
enum class ErrorType(val code: Int) {
    /**
     * Negative, so it can't clash with an HTTP status.
     */
    NETWORK_DISCONNECTED(-1)
}
