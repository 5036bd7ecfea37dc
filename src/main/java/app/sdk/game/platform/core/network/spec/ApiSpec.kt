package app.sdk.game.platform.core.network.spec

import app.sdk.game.platform.core.network.ApiGroup
import app.sdk.game.platform.core.network.ApiProtocol

/**
 * A Retrofit interface with the group and protocol it is called on.
 */
interface ApiSpec<T> {
    fun group(): ApiGroup
    fun protocol(): ApiProtocol
    /**
     * The interface Retrofit implements when ApiProvider creates the service.
     */
    fun apiClass(): Class<T>
}
