/*
 * Opens one BufferedWriter in append mode on a file in the app's logs directory while it is being
 * built, and serializes writes to it. The file name comes from CommonUtils.formatDate once, at
 * construction, so one instance keeps writing to the same file. If opening fails, the writer stays
 * uninitialized and every later write returns without output. Each write adds the message, a
 * millisecond stamp and a newline, then flushes.
 */
package app.diagnostics

import android.content.Context
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.DateProvider
import net.quaritor.surf.utils.SurfFileUtils

class LogFileWriter(private val context: Context) {
    private val TAG = "SecureBrowser"
    /**
     * This default is replaced in initialize before any file is opened.
     */
    private var logFileName: String = "Logs.log"
    private lateinit var logFilePath: String
    private lateinit var fileWriter: BufferedWriter

    init {
        initialize()
    }

    private fun initialize() {
        val logDir = SurfFileUtils.getLogsDirectory(context)
        // The mkdirs result is only logged; if it fails, opening the file below throws an
        // IOException, which is caught.
        if (!logDir.exists()) {
            val isCreated = logDir.mkdirs()
            Log.d(TAG, "logs folder created: $isCreated")
        }
        logFilePath = logDir.absolutePath
        logFileName = buildLogFileName()

        try {
            // The true argument opens the file in append mode, so a file that already has this
            // name keeps its earlier content.
            fileWriter = BufferedWriter(
                FileWriter(
                    getLogFile(
                        logFileName
                    )
                            ,true
                )
            )
        } catch (exception: IOException) {
            Log.d(
                LogFileWriter::class.java.name,
                "[initialize] couldn't able to open log file:",
                exception
            )
        }
    }

    private fun getLogFile(logFileName: String): File {
        val logFile = File("$logFilePath${File.separatorChar}$logFileName")
        // A failure to create the file is only logged; the File is still returned and FileWriter
        // tries to open it itself.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile()
            } catch (ioException: IOException) {
                Log.d(TAG, "[LogFileWriter][getLogFile] file cannot be created", ioException)
            }
        }
        return logFile
    }

    private fun buildLogFileName(): String {
        return "${CommonUtils.formatDate(DateProvider())}.log"
    }

    /**
     * Synchronized on the instance, so lines written from different threads do not interleave.
     */
    @Synchronized
    fun write(message: String?) {
        // Covers the case where initialize could not open the file.
        if (!::fileWriter.isInitialized) return
        try {
            val builder = StringBuilder()
            // A null message is written as the text null; "abc" becomes "abc : " followed by the
            // epoch milliseconds, a space and a newline.
            builder.append("$message : ${System.currentTimeMillis()} \n")
            val line = builder.toString()
            fileWriter.write(line)
            // Flushing after every line moves each record out of the buffer before the call
            // returns.
            fileWriter.flush()
        } catch (exception: IOException) {
            Log.e(TAG, "[writeLog] couldn't able to write logs in file", exception)
        }
    }
}
