/*
 * Routes leveled log calls through one private log method, which puts the calling class and method
 * in front of each message, can echo it to Android's logcat, and saves chosen lines through the
 * LogFileWriter. Every public overload passes a Log priority constant to log, and overloads
 * without a sendRemote argument pass false. Whether a line reaches the file depends on global
 * state in LoggerHolder. Saved lines carry a timestamp, the thread name, a one-letter level and a
 * stack trace flattened to class:method:line frames.
 */
package app.diagnostics

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileLogger(private val fileWriter: LogFileWriter, private val debugEnabled: Boolean) : Logger {

    /**
     * These are one-letter codes written into saved lines; levelFor never returns FATAL, so this
     * class never writes F.
     */
    enum class LogLevel(val display: String) {
        DEBUG("D"),
        INFO("I"),
        WARNING("W"),
        ERROR("E"),
        FATAL("F")
    }

    override fun debug(message: String) {
        debug(message, sendRemote = false)
    }

    override fun debug(message: String, sendRemote: Boolean) {
        debug(message, throwable = null, sendRemote = sendRemote)
    }

    override fun debug(message: String, throwable: Throwable?, sendRemote: Boolean) {
        log(Log.DEBUG, message, throwable, sendRemote)
    }

    override fun error(message: String, throwable: Throwable?) {
        error(message, throwable, false)
    }

    override fun error(message: String) {
        error(message, throwable = null, sendRemote = false)
    }

    override fun error(message: String, throwable: Throwable?, sendRemote: Boolean) {
        log(Log.ERROR, message, throwable, sendRemote)
    }

    override fun error(message: String, sendRemote: Boolean) {
        error(message, null, sendRemote)
    }

    override fun info(message: String) {
        info(message, sendRemote = false)
    }

    override fun info(message: String, sendRemote: Boolean) {
        log(Log.INFO, message, null, sendRemote)
    }

    override fun warning(message: String, sendRemote: Boolean) {
        log(Log.WARN, message, null, sendRemote)
    }

    /**
     * Joins the fields with " | " in this order: time, thread name, level code, then the message
     * and the flattened stack trace, each only when non-null, and ends with CRLF.
     */
    private fun formatLine(level: LogLevel, message: String?, throwable: Throwable?): String {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        val sdf = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        return with(StringBuilder()) {
            append(sdf.format(Date()))
            append(SEPARATOR)
            append(Thread.currentThread().name)
            append(SEPARATOR)
            append(level.display)
            message?.let { append(SEPARATOR).append(it) }
            throwable?.let { append(SEPARATOR).append(formatStackTrace(it)) }
            append(LINE_END)
            toString()
        }
    }

    /**
     * Each frame is joined with newlines, so one record can span several physical lines; only this
     * throwable's own frames are included, not those of its cause.
     */
    private fun formatStackTrace(throwable: Throwable): String =
        throwable.stackTrace.joinToString("\n") { stackFrameToString(it) }

    private fun stackFrameToString(e: StackTraceElement): String =
        "${e.className}:${e.methodName}:${e.lineNumber}"

    /** Returns a "[class][method]" tag for the first stack frame that follows this logger's own frames. */
    private fun callerTag(): String {
        // Walks the stack, skipping frames before the first FileLogger frame, then passing over
        // every further FileLogger frame, and takes the first other frame as the caller; e.g.
        // getStackTrace, callerTag, log, debug, debug, Foo.bar yields "[Foo][bar]".
        val pkg = FileLogger::class.java.`package`?.name.orEmpty()
        val trace = Thread.currentThread().stackTrace

        var afterFileLogger = false
        var caller: StackTraceElement? = null

        for (e in trace) {
            if (e.className.startsWith(pkg) && e.className == FileLogger::class.java.name) {
                afterFileLogger = true
                continue
            }
            if (afterFileLogger) { caller = e; break }
        }

        // The tag is joined straight onto the message with no space, as in "[Foo][bar]text".
        return if (caller != null) "[${caller.className}][${caller.methodName}]" else "UnknownClass"
    }

    /**
     * Any other priority, such as Log.VERBOSE, falls back to INFO.
     */
    private fun levelFor(priority: Int): LogLevel = when (priority) {
        Log.DEBUG -> LogLevel.DEBUG
        Log.WARN  -> LogLevel.WARNING
        Log.ERROR -> LogLevel.ERROR
        else      -> LogLevel.INFO
    }

    private fun log(priority: Int, message: String, throwable: Throwable?, sendRemote: Boolean) {
        val tag = callerTag()
        val text = tag + message

        // Logcat output depends only on debugEnabled, and priorities outside these four are not
        // echoed.
        if (debugEnabled) {
            when (priority) {
                Log.DEBUG -> Log.d(TAG, text, throwable)
                Log.INFO  -> Log.i(TAG, text, throwable)
                Log.ERROR -> Log.e(TAG, text, throwable)
                Log.WARN  -> Log.w(TAG, text)
            }
        }

        // Saving to the file does not depend on debugEnabled: a message containing the marker
        // phrase is always saved; otherwise LoggerHolder debug mode and sendRemote must both be
        // true, so debug("x") alone never reaches the file.
        val shouldPersist = message.contains("uncaught crash manage this urgently") ||
                (LoggerHolder.isDebugMode() && sendRemote)

        if (shouldPersist) {
            val level = levelFor(priority)
            // The saved text includes the caller tag, and LogFileWriter adds its own millisecond
            // stamp after the formatted line.
            val expanded = formatLine(level, text, throwable)
            fileWriter.write(expanded)
        }
    }

    companion object {
        private const val TAG = "SecureBrowser"
        private const val SEPARATOR = " | "
        private const val LINE_END = "\r\n"
        private const val DATE_PATTERN = "yyyy-MM-dd hh:mm:ss:SSS"

        /**
         * These are prefix strings for callers to use as error messages, as SftpUploader does with
         * IO_PREFIX for an IOException.
         */
        const val EXCEPTION_PREFIX = "Exception:"
        const val URI_SYNTAX_PREFIX = "URISyntaxException:"
        const val JSON_PREFIX = "JSONException:"
        const val MALFORMED_URL_PREFIX = "MalformedURLException:"
        const val IO_PREFIX = "IOException:"
        const val FILE_NOT_FOUND_PREFIX = "FileNotFoundException:"
        const val SQLITE_CONSTRAINT_PREFIX = "SQLiteConstraintException:"
        const val SQLITE_PREFIX = "SQLiteException:"
    }
}
