package app.sdk.game.platform.core.network

/**
 * The scheme put before a group's domain when the domain names none.
 */
enum class ApiProtocol(val scheme: String) {
    /**
     * The only scheme, so every spec uses https.
     */
    HTTPS("https")
}
