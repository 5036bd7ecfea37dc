package app.community.service

import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.core.internal.config.client.ApiRegion

abstract class BaseService {
    val config = SdkContext.apiClient
    /**
     * serviceType starts as NNG, but the repository calls below pass ApiRegion.NNG directly
     * instead of reading this field.
     */
    var serviceType: ApiRegion = ApiRegion.NNG


    init {
        // The client is requested a second time while the service is set up.
        SdkContext.apiClient
    }
}
