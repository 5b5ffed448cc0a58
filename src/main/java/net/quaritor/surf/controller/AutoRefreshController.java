/*
 * Turns a configured timeout into a refresh interval in milliseconds and runs a repeating timer at
 * that interval. It shares the timer, its start time and the interval between start, stop, restart
 * and resume, and pages are reloaded through the listener set by setListener. The timer is only
 * ever created when none exists, so stop must run before a new schedule can take effect.
 */
package net.quaritor.surf.controller;

import com.google.inject.Inject;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.common.AutoRefreshTimer;
import net.quaritor.surf.common.AutoRefreshTimerTask;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.TimeoutConfig;

/**
 * Controls browser auto refresh.
 *
 */
public class AutoRefreshController {
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    @Inject
    private AppSettings session;
    private AutoRefreshTimer refreshTimer;
    private AutoRefreshTimerTask refreshTask;
    private BrowserController listener;
    private long period;
    private long startTime;

    /**
     * Stays 0 when the settings hold no config, no timeout config or no unit.
     */
    private long refreshInterval;

    @Inject
    public AutoRefreshController(){
        // Injection must run before readRefreshInterval, since that method reads the injected
        // session field.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        readRefreshInterval();
    }

    private void readRefreshInterval(){
        if (session.getConfig() != null) {
            TimeoutConfig timeoutConfig = session.getConfig().getBrowserConfig().getTimeoutConfig();
            if (timeoutConfig != null && timeoutConfig.getUnit() != null) {
                // For example, a timeout of 5 with a unit of 60000 milliseconds per unit gives
                // 300000.
                refreshInterval = timeoutConfig.getTimeout() * timeoutConfig.getUnit().getMillisPerUnit();
            }
        }
        logger.info("autoRefreshInterval (milliseconds): " + refreshInterval, true);
    }

    private void startTimer(long delay, long refreshInterval) {
        // If a timer already exists, the call does nothing, so calling start twice keeps the first
        // schedule.
        if (refreshTimer == null) {
            refreshTimer = new AutoRefreshTimer();
            refreshTask = new AutoRefreshTimerTask();
            // Recorded so that resume can measure how long the current schedule has been running.
            startTime = System.currentTimeMillis();
            refreshTimer.schedule(refreshTask, delay, refreshInterval);
            logger.info("start", true);
        }
    }

    public void setActive(boolean enable) {
        if (enable) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Reloads the page content in webview.
     */
    public void reloadPage() {
        if (listener != null) {
            // Does nothing when no listener has been set.
            listener.reloadPageFromBackgroundThread();
        }
    }

    /**
     * Stops the existing timer and starts a new one.
     */
    public void restart() {
        logger.info("restart", true);
        stop();
        start();
    }

    /**
     * Restart the service safely considering start time of the timer and it's refresh interval.
     */
    public void resume() {
        long timeSinceScheduled = System.currentTimeMillis() - startTime;
        long refreshInterval = this.refreshInterval;
        // Reschedules only once more than one interval has passed: with 300000 and 400000 elapsed,
        // the timer is rebuilt and fires at once; with 200000 elapsed, nothing changes.
        if (timeSinceScheduled - refreshInterval > 0) {
            period = refreshInterval;
            stop();
            startTimer(0, period);
            logger.info("resume", true);
        }
    }

    public void setListener(BrowserController listener) {
        this.listener = listener;
    }

    /**
     * Starts the auto refresh timer if it hasn't been started yet.
     */
    public void start() {
        period = refreshInterval;
        startTimer(refreshInterval, refreshInterval);
    }

    /**
     * Stops the auto refresh timer and clears its reference.
     */
    public void stop() {
        if (refreshTimer != null) {
            logger.info("stop", true);
            refreshTimer.cancel();
            // Clearing the reference is what allows startTimer to build a new timer afterwards.
            refreshTimer = null;
        }
    }
}
