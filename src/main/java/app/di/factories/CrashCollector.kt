/*
 * Reports uncaught exceptions by wrapping the process-wide default handler. start installs a
 * handler that dispatches the throwable under IAM.crashes and then passes it on to the earlier
 * handler, and stop puts that earlier handler back. collect always returns null.
 */
package app.di.factories

import android.content.Context
import app.collector.Collector
import app.iam.EventDispatcher
import app.iam.IAM
import app.result.Outcome
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CrashCollector @Inject constructor(
    private val dispatcher: EventDispatcher,
    val context: Context
) : Collector {
    private val tag = "CrashCollector"

    /**
     * Captured once at construction, so a handler installed after this object is built but before
     * start is neither chained nor restored.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    private val handler = Thread.UncaughtExceptionHandler { t, e ->
        dispatcher.dispatch(IAM.crashes, e)
        previousHandler?.uncaughtException(t, e)
    }

    override fun collect(type: String): Outcome? {
        return null
    }

    override fun start() {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    override fun stop() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }
}
