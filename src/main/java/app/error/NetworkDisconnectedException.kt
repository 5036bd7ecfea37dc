/*
 * Reports lost connectivity; its error code is always zero.
 */
package app.error

import app.sdk.game.platform.main.api.ErrorType

class NetworkDisconnectedException(errorMessage: String) :
    ApiException(ErrorType.NETWORK_DISCONNECTED.code, 0, errorMessage)
