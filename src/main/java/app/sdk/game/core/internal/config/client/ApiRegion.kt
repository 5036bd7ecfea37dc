/*
 * The regions ApiClient keeps a lounge id for; NNG is the default.
 */
package app.sdk.game.core.internal.config.client

enum class ApiRegion {
    NNG
}
