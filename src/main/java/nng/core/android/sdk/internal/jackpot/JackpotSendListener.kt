/*
 * Told when the send task with this key has finished.
 */
package nng.core.android.sdk.internal.jackpot

interface JackpotSendListener {
    fun onSendCompleted(sendTaskKey: Long)
}
