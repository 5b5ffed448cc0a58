/*
 * Keeps at most one ExpiryCountDownTimer, whose length is the browser config's inactivity timeout
 * minus 30000. Start creates a timer only when none is held, stop cancels and clears it, and
 * restart does both only while a timer already exists. The IfEnabled variants first check the
 * cache handler flag in the config. AppSettings is filled by the injector in init.
 */
package net.quaritor.surf.controller

import com.google.inject.Inject
import app.diagnostics.LoggerHolder
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.managers.FeatureToggleManager
import net.quaritor.surf.models.AppSettings
import app.timers.ExpiryCountDownTimer

class SessionTimeoutController @Inject constructor(
    featureToggleManager: FeatureToggleManager,
) {

    private val logger = LoggerHolder.getLogger()

    @Inject
    private lateinit var mAppSettings: AppSettings

    private var sessionTimer: ExpiryCountDownTimer? = null

    private val featureToggleManager: FeatureToggleManager

    /**
     * Returns false when the config or its cacheHandler is null.
     */
    fun isSessionTimeoutEnabled(): Boolean =
        mAppSettings.getConfig()?.cacheHandler?.enabled ?: false

    init {
        val injector = InjectorProvider.getInstance().injector
        injector.injectMembers(this)
        this.featureToggleManager = featureToggleManager
    }

    fun restartSessionTimer() {
        logger.debug("[ConfigurationController][restartSessionTimer]")
        // The timer length is inactivityTimeout minus 30000. For example, 90000 gives 60000, and values up
        // to 30000 give no timer. A null config throws here, unlike in isSessionTimeoutEnabled.
        val sessionTimeout =
            mAppSettings.getConfig()!!.browserConfig.inactivityTimeout - 30000L
        logger.debug("[sessionTimeout][sessionTimeout]$sessionTimeout")
        // With no timer held, restart does nothing, so calling it before startSessionTimer never
        // creates a timer.
        if (sessionTimer != null && sessionTimeout > 0) {
            stopSessionTimer()
            startSessionTimer()
        }
    }

    fun restartSessionTimerIfEnabled() {
        if (isSessionTimeoutEnabled()) {
            restartSessionTimer()
        }
    }

    fun startSessionTimer() {
        // This uses the same length as restartSessionTimer; a result of zero or less means no
        // timer is created.
        val sessionTimeout =
            mAppSettings.getConfig()!!.browserConfig.inactivityTimeout - 30000L
        // While a timer is held, repeated start calls are no-ops, so the running countdown is not
        // reset.
        if (sessionTimer == null) {
            if (sessionTimeout > 0) {
                logger.debug("[ConfigurationController][startSessionTimer]")
                sessionTimer = ExpiryCountDownTimer(sessionTimeout)
                sessionTimer!!.start()
            }
        }
    }

    fun startSessionTimerIfEnabled() {
        if (isSessionTimeoutEnabled())
            startSessionTimer()
    }

    fun stopSessionTimer() {
        if (sessionTimer != null) {
            logger.debug("[ConfigurationController][stopSessionTimer] starting")
            sessionTimer!!.cancel()
            // Clearing the reference lets the next start create a fresh timer.
            sessionTimer = null
        }
    }

}
