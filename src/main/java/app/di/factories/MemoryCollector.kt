/*
 * Answers memory metric requests for the current process by reading Debug.MemoryInfo or
 * ActivityManager.MemoryInfo fresh on every call and converting kilobyte figures to whole
 * megabytes. collect picks a reader by key and wraps the number in Outcome.Data. Read failures are
 * logged and become 0 rather than an exception.
 */
package app.di.factories

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import app.collector.Collector
import app.iam.IAM
import app.result.Outcome
import javax.inject.Inject
import javax.inject.Singleton
import ixlavex.logging.AsyncLogger

@Singleton
class MemoryCollector @Inject constructor(private val context: Context) : Collector {
    private val tag = "MemoryCollector"

    private val bytesPerMegabyte = 1024 * 1024

    override fun collect(type: String): Outcome? {
        // The else branch returns null from collect directly, so Outcome.Data is only built for
        // the six memory keys.
        val value = when {
            type == IAM.residentMemory.keyText -> getResidentMemoryMb()
            type == IAM.ramUsage.keyText -> getRamUsagePercent()
            type == IAM.privateMemory.keyText -> getPrivateMemoryMb()
            type == IAM.javaHeap.keyText -> readMemoryStat("summary.java-heap")
            type == IAM.threadStack.keyText -> readMemoryStat("summary.stack")
            type == IAM.graphics.keyText -> readMemoryStat("summary.graphics")
            else -> return null
        }

        return Outcome.Data(type, value)
    }

    override fun start() {

    }

    override fun stop() {

    }

    private fun readMemoryStat(type: String): Int {
        // A missing key or non-numeric text counts as 0. Example: "153600" becomes 153600 / 1024 =
        // 150.
        val memoryInfo = readMemoryInfo() ?: return 0
        return try {
            (memoryInfo.memoryStats[type]?.toLongOrNull() ?: 0L).div(1024).toInt()
        } catch (e: Exception) {
            AsyncLogger.error(tag, "Error reading $type: ${e.message}")
            0
        }
    }

    private fun readMemoryInfo(): Debug.MemoryInfo? {
        return try {
            Debug.MemoryInfo().apply {
                Debug.getMemoryInfo(this)
            }
        } catch (e: Exception) {
            AsyncLogger.error(tag, "Failed to get memory info: ${e.message}")
            null
        }
    }

    private fun getPrivateMemoryMb(): Int {
        val memoryInfo = readMemoryInfo() ?: return 0
        val totalPrivate = memoryInfo.totalPrivateDirty + memoryInfo.totalPrivateClean
        return totalPrivate / 1024
    }

    private fun getRamUsagePercent(): Int {
        AsyncLogger.debug(tag, "getRamUsagePercent")
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        // Example: a totalMem of 4294967296 bytes gives 4096 MB, and with 300 MB resident, 300 /
        // 4096 × 100 = 7.3, truncated to 7. A zero total returns 0 instead of dividing by zero.
        val totalRamMb = memoryInfo.totalMem.toFloat() / bytesPerMegabyte
        val residentMemory = getResidentMemoryMb()

        return if (totalRamMb > 0) {
            ((residentMemory / totalRamMb) * 100).toInt()
        } else {
            0
        }
    }

    private fun getResidentMemoryMb(): Int {
        AsyncLogger.debug(tag, "getResidentMemorySizeMB")
        val memoryInfo = readMemoryInfo() ?: return 0
        // Sums private and shared pages, clean and dirty, so shared pages count in full. Integer
        // division truncates, so 2047 kB gives 1 MB.
        val totalMemoryKb = memoryInfo.totalPrivateDirty +
                memoryInfo.totalPrivateClean +
                memoryInfo.totalSharedDirty +
                memoryInfo.totalSharedClean
        val totalMemoryMb = totalMemoryKb / 1024
        return totalMemoryMb
    }
}
