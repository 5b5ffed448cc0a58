/*
 * Singleton socket handler that forwards the agent's start and stop requests to an
 * AnalyticsManager and resets all subscriptions when the agent disconnects. initialize or
 * setAnalyticsManager must run before any callback, since the lateinit manager throws otherwise.
 */
package analytics2

import android.content.Context
import net.quaritor.ixlavex.transform.feature.TransformFeatures
import fenvotix.WebEventConfigFactory
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import ixlavex.handler.AbstractSocketHandler

object XsightEventListener: AbstractSocketHandler() {
    private val logger: Logger = LoggerHolder.getLogger()
    /**
     * Keeps registration to once per process; later initialize calls only swap the manager.
     */
    private var initialized: Boolean = false
    private lateinit var analyticsManager: AnalyticsManager

    override fun onDisconnected(who: String) {
        logger.debug("[${this::class.java.simpleName}][onDisconnected] xsight agent disconnected")
        analyticsManager.resetEvents()
    }

    override fun stopEvents(features: MutableList<String>) {
        logger.debug("[${this::class.java.simpleName}][stopEvent] xsight agent subscribe for events ${features.joinToString(",")}")
        analyticsManager.disableEvents(features)
    }

    override fun startEvents(features: MutableList<String>) {
        logger.debug("[${this::class.java.simpleName}][startEvent] xsight agent subscribe for events ${features.joinToString(",")}")
        analyticsManager.enableEvents(features)
    }

    @Synchronized
    fun initialize(context: Context, pluginProvider: WebEventConfigFactory, analyticsManager: AnalyticsManager) {
        setAnalyticsManager(analyticsManager)
        logger.debug("[${this::class.java.simpleName}][initialize] initialize event feature. Already initialized: $initialized")
        if (!initialized) {
            // Registers this handler with one data entry built by the factory; context and factory
            // passed in later calls are ignored.
            TransformFeatures.FeatureRegistrar(context).withDataList(listOf(pluginProvider.createEventConfig())).register(this)
            initialized = true
        }
    }

    fun setAnalyticsManager(analyticsManager: AnalyticsManager) {
        this.analyticsManager = analyticsManager
    }
}
