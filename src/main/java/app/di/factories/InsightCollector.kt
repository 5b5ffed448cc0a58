/*
 * Tracks whether the app is in the foreground by registering activity lifecycle callbacks on the
 * Application at construction, and dispatches each change under IAM.lastOpened. The callbacks feed
 * updateState, which sends only when the value differs from the last one sent. start, stop and
 * collect do nothing, so tracking runs for the whole life of the singleton.
 */
package app.di.factories

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.collector.Collector
import app.iam.EventDispatcher
import app.iam.IAM
import app.result.Outcome
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InsightCollector @Inject constructor(
    private val dispatcher: EventDispatcher,
    val context: Context
) : Collector {
    private val tag = "InsightCollector"

    /**
     * Created and resumed report Foreground, while paused reports Background, and destroyed reports
     * Background only when no activity is resumed.
     * Started, stopped and save-state events are ignored.
     */
    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        // Counts activities between resume and pause, and the guard on pause keeps it from going
        // below zero.
        private var resumedCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            updateState("Foreground")
        }

        override fun onActivityResumed(activity: Activity) {
            resumedCount++
            updateState("Foreground")
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumedCount > 0) resumedCount--
            updateState("Background")
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (resumedCount == 0) updateState( "Background")
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    private var state: String? = null

    override fun collect(type: String): Outcome? {
        return null
    }

    override fun start() {

    }

    override fun stop() {

    }

    /**
     * Runs after callbacks and state are set because it follows them in declaration order. If
     * applicationContext is not an Application, nothing is registered and nothing is ever
     * dispatched.
     */
    init {
        val application = context.applicationContext as? Application
        application?.registerActivityLifecycleCallbacks(callbacks)
    }

    private fun updateState(newState: String) {
        // Example: resuming A sends Foreground and pausing A sends Background; destroying A would
        // send Background again but is dropped here.
        if (newState != state) {
            dispatcher.dispatch(IAM.lastOpened, newState)
            state = newState
        }
    }
}
