package app.sdk.game.core.internal.config

import android.content.Context
import app.sdk.game.core.internal.config.client.ApiClient

/**
 * The application context and API client of the community SDK, set by NNGLink.initModule.
 */
object SdkContext {
    /**
     * Must be set before first use, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    val apiClient = ApiClient()
}
