package app.di

import android.content.Context
import java.io.File

class LogDirectory(val context: Context) {

    val tag = AppInfoUtil.TAG

    /** Directory where all log files are stored, excluded from backups. */
    fun logDirectory(): File = File(context.noBackupFilesDir, "XTSLogs")

    /** Ensure the log directory exists. */
    fun ensureDirectory() {
        val dir = logDirectory()
        // Also creates missing parent directories; the result of mkdirs is not checked.
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }
}
