/*
 * Lazily holds one Logger for the whole process, built from a Context held through a weak
 * reference, plus the debug flag that FileLogger checks before saving a line.
 */
package app.diagnostics

import android.content.Context
import java.lang.ref.WeakReference

object LoggerHolder {
    private var logger: Logger? = null
    private var contextRef: WeakReference<Context>? = null
    private var debugMode : Boolean = false

    /**
     * initialize must have been called with a Context that is still reachable; the FileLogger
     * built here never echoes to logcat.
     */
    fun getLogger(): Logger {
        if (logger == null) {
            val context = contextRef?.get()
            val fileWriter = LogFileWriter(context!!)
            logger = FileLogger(fileWriter, debugEnabled = false)
        }
        return logger ?: throw IllegalStateException("Logger is not initialized. Call initialize() first.")
    }

    fun isDebugMode(): Boolean = debugMode

    fun initialize(context: Context) {
        contextRef = WeakReference(context)
    }

    fun setDebugMode(enabled: Boolean) {
        debugMode = enabled
    }
}
