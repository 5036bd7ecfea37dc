/*
 * Runnable that drains the log storage and posts the batch through the JackpotService postLog
 * call, using the current API mode's jackpotPath. The listener hears the task's key in each case:
 * the drain is empty, the post succeeds, or the post fails and the batch is first put back in
 * front of the storage.
 */
package nng.core.android.sdk.internal.jackpot

import app.api.service.JackpotService
import app.sdk.game.core.internal.api.ApiSuccessCallback
import app.sdk.game.platform.core.ApiProvider
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.core.api.entity.JackpotResponse
import nng.core.android.sdk.internal.common.ApiConfig

/**
 * Uploads the waiting logs; logs whose upload fails go back to the storage for the next job.
 */
class JackpotSendTask(
    private val sendTaskKey: Long,
    private val storage: JackpotLogStorage,
    private val listener: JackpotSendListener
) : Runnable {
    override fun run() {
        val logs = storage.takeAll()
        if (logs.isEmpty()) {
            listener.onSendCompleted(sendTaskKey)
            return
        }
        ApiProvider.instance.api(JackpotService).postLog(ApiConfig.apiMode.jackpotPath, JackpotBody(logs))
            .enqueue(object : ApiSuccessCallback<JackpotResponse> {
                override fun onSuccess(response: JackpotResponse) {
                    listener.onSendCompleted(sendTaskKey)
                }
            }, {
                // Restored before the listener is told, so a task started after that notice
                // already finds these logs.
                storage.addAll(logs)
                listener.onSendCompleted(sendTaskKey)
            })
    }
}
