/*
 * Each instance is a one-shot task that holds one line. Running it resolves the log directory from
 * the application context and writes under a lock common to every instance.
 */
package app.lock

import app.core.XTSApplication
import app.di.LogDirectory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Appends one log line to the day's file in XTSLogs; the lock is shared with the log zipper.
 */
class FileLockRegistry(private val line: String) : Runnable {

    companion object {
        private val lock = ReentrantLock()

        fun getLock(): ReentrantLock = lock
    }

    override fun run() {
        val logDirectory = LogDirectory(XTSApplication.client.preferences.context)
        lock.withLock {
            logDirectory.ensureDirectory()
            // Locale.ROOT keeps the file name's digits and form independent of the device locale.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
            // appendText adds no line break, so the line must carry its own.
            File(logDirectory.logDirectory(), "$date.log").appendText(line)
        }
    }
}
