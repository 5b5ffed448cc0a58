/*
 * Sends analytics events on a background coroutine. Callers enqueue key and JSON pairs, and one
 * worker loop takes each pair from a blocking queue and passes it to RequestSender. refresh starts
 * or stops the worker depending on EventSubscriptions. Constructing a new instance stops the
 * previous instance's worker through lastInstance. enqueue, refresh and stopWaitingForEvents lock
 * the instance, and the worker's cleanup takes the same lock.
 */
package net.quaritor.surf.analytics.events

import analytics.EventSubscriptions
import http.DispatcherProvider
import ipc.RequestSender
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import org.json.JSONObject

class SynchronousEventSender @Inject constructor(
    private val dispatcherProvider: DispatcherProvider
) {

    companion object {
        private var lastInstance: SynchronousEventSender? = null
    }

    private val logger: Logger = LoggerHolder.getLogger()
    private val eventQueue = LinkedBlockingQueue<Pair<String?, JSONObject?>>()
    private var senderJob: Job? = null

    init {
        // The earlier instance's worker is cancelled and woken, so only the newest instance keeps
        // a running worker.
        lastInstance?.stopWaitingForEvents()
        lastInstance = this
    }

    private fun startWaitingForEvents() {
        val activeJob = senderJob
        // While a live job exists, a second call does nothing.
        if (activeJob != null && !activeJob.isCancelled) return

        try {
            senderJob = CoroutineScope(dispatcherProvider.background()).launch {
                try {
                    while (isActive) {
                        try {
                            // take() blocks the thread and cancelling the job does not unblock it,
                            // which is why stopWaitingForEvents offers a null pair.
                            val (key, data) = eventQueue.take()
                            try {
                                // The null wake-up pair is dropped here. After a cancel, isActive
                                // is false, so the loop then ends.
                                if(key != null && data != null) {
                                    RequestSender.createRequest(key, data)
                                }
                            } catch (ex: Exception) {
                                // A failed send is logged and the loop carries on with the next
                                // event.
                                logger.error("Exception while sending event: ", ex, true)
                            }
                        } catch (ex: CancellationException){
                            logger.error("Event sending canceled. ", ex, true)
                            break
                        }
                    }
                } finally {
                    val ownJob = coroutineContext[Job]
                    synchronized(this@SynchronousEventSender) {
                        // A job that was stopped and then replaced by a newer job leaves the queue
                        // and field alone. Without this check, the old job's cleanup would wipe
                        // the new worker's events.
                        if (senderJob == null || senderJob === ownJob) {
                            eventQueue.clear()
                            senderJob = null
                        }
                    }
                }
            }
        } catch (ex: Exception){
            logger.error("Exception:", ex, true)
            senderJob = null
        }

    }

    @Synchronized
    fun enqueue(key: String, value: JSONObject) {
        // The queue is unbounded, so offer does not block. Events wait until a worker takes them
        // or a cleanup clears them.
        eventQueue.offer(Pair(key, value))
    }

    @Synchronized
    fun refresh() {
        when {
            EventSubscriptions.isEnabled() -> startWaitingForEvents()
            else -> stopWaitingForEvents()
        };
    }

    @Synchronized
    fun stopWaitingForEvents() {
        senderJob?.cancel(CancellationException())

        // Empty entry wakes a worker blocked on take()
        eventQueue.offer(Pair(null, null))
        // Nulling the field lets a restart launch at once. The old job's cleanup then sees either
        // null or the new job.
        senderJob = null
    }
}
