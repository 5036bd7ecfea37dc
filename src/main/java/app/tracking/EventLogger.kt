/*
 * Stores each event as a map in JackpotLogStorage and asks JobScheduler to run the upload job once
 * any network is available.
 */
package app.tracking

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import app.sdk.game.core.internal.config.SdkContext
import app.sdk.internal.module.analytics.logging.Tracking
import com.navercorp.nng.android.core.jackpot.JackpotLogCollectJobService
import nng.core.android.sdk.internal.jackpot.JackpotLogStorage

/**
 * Keeps each tracking event as a jackpot log and schedules the job that uploads them.
 */
object EventLogger {
    /**
     * One fixed id, so a new schedule replaces a pending job instead of adding another.
     */
    private const val JOB_ID = 0x4e4e47

    @JvmStatic
    @JvmOverloads
    fun log(event: Tracking.TrackingEvent, params: Map<String, Any?>? = null) {
        // time is in milliseconds; params may be null.
        JackpotLogStorage.get().add(mapOf(
            "scene" to event.sceneName,
            "event" to event.eventName,
            "type" to event.eventType.name,
            "time" to System.currentTimeMillis(),
            "params" to params
        ))
        // Needs SdkContext.context, set by NNGLink.initModule, before any event is logged.
        val context = SdkContext.context
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        scheduler.schedule(JobInfo.Builder(JOB_ID, ComponentName(context, JackpotLogCollectJobService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build())
    }
}
