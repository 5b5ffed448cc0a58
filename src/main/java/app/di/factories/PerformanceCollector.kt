/*
 * Reports the current process's scheduling priority as High, Normal or Low from its /proc stat
 * line. Only the priority key is handled; other keys return null.
 */
package app.di.factories

import android.content.Context
import app.collector.Collector
import app.iam.IAM
import app.result.Outcome
import java.io.RandomAccessFile
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PerformanceCollector @Inject constructor(
    private val context: Context
) : Collector {
    override fun collect(type: String): Outcome? {
        return if (type == IAM.priority.keyText) {
            val value = readProcessPriority()
            return Outcome.Data(type, value)
        } else {
            null
        }
    }

    override fun start() {

    }

    override fun stop() {

    }

    private fun readProcessPriority(): String {
        return try {
            val statFile = RandomAccessFile("/proc/self/stat", "r")
            val rawStatData = statFile.readLine()
            statFile.close()

            // Replace the parenthesized process name with a placeholder before splitting on spaces
            val cleanedStatData = rawStatData.replace("\\(.*?\\)".toRegex(), "(comm)")

            val statData = cleanedStatData.split(" ")
            val rawPriority = statData[18].toInt()

            // Example: nice -10 gives High, 0 gives Normal and 10 gives Low. Any read or parse
            // failure yields Unknown.
            return if (rawPriority < 0) "High" else if (rawPriority == 0) "Normal" else "Low"
        } catch (e: Exception) {
            e.printStackTrace()
            "Unknown"
        }
    }
}
