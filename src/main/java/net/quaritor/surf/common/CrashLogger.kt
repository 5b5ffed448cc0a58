/*
 * Handles uncaught thread exceptions by logging the thread name and the throwable at critical
 * level through the shared logger.
 */
package net.quaritor.surf.common

import app.diagnostics.LoggerHolder

open class CrashLogger : Thread.UncaughtExceptionHandler {
    private val logger = LoggerHolder.getLogger()
    override fun uncaughtException(t: Thread, e: Throwable) {
        logger.critical("thread name:" + t.name + "uncaught crash manage this urgently:", e, true)
    }
}
