/*
 * Receives the body of a successful ApiCall on the main thread.
 */
package app.sdk.game.core.internal.api

interface ApiSuccessCallback<T> {
    fun onSuccess(response: T)
}
