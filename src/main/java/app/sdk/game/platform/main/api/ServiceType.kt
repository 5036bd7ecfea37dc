/*
 * The API groups ApiConfig maps to domains; ApiProvider signs NNG_API calls.
 */
package app.sdk.game.platform.main.api

import app.sdk.game.platform.core.network.ApiGroup

enum class ServiceType : ApiGroup {
    JACKPOT,
    NNG_ANALYTICS_API,
    NNG_API,
    NNG_WEB
}
