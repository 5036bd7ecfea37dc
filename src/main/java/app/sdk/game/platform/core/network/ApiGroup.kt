package app.sdk.game.platform.core.network

/**
 * A group of API specs served from one domain (set in ApiConfig).
 */
interface ApiGroup {
    /**
     * Enum entries supply this themselves, as ServiceType does.
     */
    val name: String
}
