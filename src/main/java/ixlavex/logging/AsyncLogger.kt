package ixlavex.logging

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import app.lock.FileLockRegistry

object AsyncLogger {
    private val tag = "XTremeSocket"
    /**
     * One worker thread runs queued writes one at a time, in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun formatMessage(
        level: String, tag: String
    ): String {
        // Built per call because SimpleDateFormat must not be shared across threads; runs on the
        // caller's thread, so the time is the call time, not the write time.
        val timestamp = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS",
            Locale.ROOT
        ).format(Date())
        return "$timestamp : $tag : $level : "
    }

    fun debug(tag: String, message: String, useLog: Boolean = true): Future<*> {
        if (useLog) Log.d(tag, message)
        // With useLog false only the logcat line is skipped; the task is still queued.
        return executor.submit(FileLockRegistry(formatMessage("D", tag) + message + "\n"))
    }

    fun error(tag: String, message: String, useLog: Boolean = true): Future<*> {
        if (useLog) Log.e(tag, message)
        return executor.submit(FileLockRegistry(formatMessage("E", tag) + message + "\n"))
    }

    fun info(tag: String, message: String, useLog: Boolean = true): Future<*> {
        if (useLog) Log.i(tag, message)
        return executor.submit(FileLockRegistry(formatMessage("I", tag) + message + "\n"))
    }

    fun warn(tag: String, message: String, useLog: Boolean = true): Future<*> {
        if (useLog) Log.w(tag, message)
        return executor.submit(FileLockRegistry(formatMessage("W", tag) + message + "\n"))
    }
}
