/*
 * Runs as an Android JobService that sends stored jackpot logs on a single-thread executor.
 * onStartJob starts a JackpotSendTask when none is active, and otherwise queues a PendingSend
 * marker. When the task reports back through onSendCompleted, one queued marker is consumed and a
 * new send task starts. If no marker is queued, the executor is shut down and the job finishes
 * without reschedule. sendTask works as the busy flag that these callbacks share.
 */
package com.navercorp.nng.android.core.jackpot

import nng.core.android.sdk.internal.common.util.log.AdapterLog
import nng.core.android.sdk.internal.jackpot.JackpotLogStorage
import nng.core.android.sdk.internal.jackpot.JackpotSendListener
import nng.core.android.sdk.internal.jackpot.JackpotSendTask

import android.app.job.JobParameters
import android.app.job.JobService

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class JackpotLogCollectJobService : JobService(), JackpotSendListener {
    private val logger = AdapterLog.getLogger("JackpotLogCollectJobService")
    /**
     * It is a var so startSendTask can replace an executor that stopSendService or onStopJob shut
     * down.
     */
    private var workExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private var sendTask: JackpotSendTask? = null
    private val sendWaitQueue = ConcurrentLinkedQueue<PendingSend>()
    private var jobParams: JobParameters? = null

    fun startSendTask() {
        logger.log("JackpotLog start SendTask.")
        // The current time becomes the key that the task reports back in onSendCompleted.
        val sendTaskKey = System.currentTimeMillis()
        val sendTask: JackpotSendTask =
            JackpotSendTask(sendTaskKey, JackpotLogStorage.get(), this)
        // A shut-down executor rejects new submissions, so a fresh one is created here.
        if (workExecutor.isShutdown || workExecutor.isTerminated) {
            workExecutor = Executors.newSingleThreadExecutor()
        }
        workExecutor.submit(sendTask)
        this.sendTask = sendTask
    }

    override fun onSendCompleted(sendTaskKey: Long) {
        logger.log(
            "JackpotLog Send Completed. Task key=%s,SendWaitQueue Size=%s ",
            sendTaskKey,
            sendWaitQueue.size
        )
        // poll removes exactly one marker, so each queued start yields one extra send.
        if ((!sendWaitQueue.isEmpty()) && (sendWaitQueue.poll() != null)) {
            startSendTask()
        } else {
            stopSendService()
        }
    }

    fun stopSendService() {
        logger.log("JackpotLog stop SendService.")
        sendTask = null
        workExecutor.shutdown()
        // Uses the params from the latest onStartJob; false asks the system not to reschedule.
        jobFinished(jobParams, false)
    }

    /**
     * It carries no data; only the number of queued instances matters.
     */
    inner class PendingSend

    override fun onStartJob(params: JobParameters): Boolean {
        jobParams = params
        if (sendTask == null) {
            startSendTask()
        } else {
            sendWaitQueue.add(PendingSend())
            logger.log("JackpotLog add SendWaitQueue. size=%s", sendWaitQueue.size)
        }
        // Returning true tells the system work is still running, as the send task keeps going
        // on the executor until jobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        logger.log("JackpotLog stop by system.")
        sendTask = null
        workExecutor.shutdown()
        // Returning false asks the system not to retry the stopped job.
        return false
    }
}
