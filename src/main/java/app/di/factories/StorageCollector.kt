/*
 * Answers storage-related metric requests for disk usage, cache size and process virtual size,
 * each reduced to whole megabytes. collect selects a reader by key and wraps its number in
 * Outcome.Data, and returns null for other keys. Disk and cache figures come from
 * StorageStatsManager and are read only from API 26 on. On older releases, or when a read fails,
 * each reader logs and reports 0.
 */
package app.di.factories

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.storage.StorageManager
import app.collector.Collector
import app.iam.IAM
import app.result.Outcome
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import ixlavex.logging.AsyncLogger

@Singleton
class StorageCollector @Inject constructor(private val context: Context) : Collector {
    private val tag = "StorageCollector"

    /**
     * Captured once at construction and used to build the /proc path read for virtual size.
     */
    private val pid = Process.myPid()
    private val bytesPerMegabyte = 1024 * 1024

    override fun collect(type: String): Outcome? {
        val value = when {
            type == IAM.virtualMemory.keyText -> getVirtualMemoryMb()
            type == IAM.cache.keyText -> getCacheSizeMb()
            type == IAM.internalStorage.keyText -> getInternalStorageUsageMb()
            else -> return null
        }

        return Outcome.Data(type, value)
    }

    override fun start() {

    }

    override fun stop() {

    }

    private fun computeDirectorySize(dir: File?): Long {
        // Walks the tree top-down and sums only regular file lengths in bytes. A null or missing
        // directory counts as 0.
        if (dir == null || !dir.exists()) return 0

        return dir.walk()
            .filter { it.isFile }
            .map { it.length() }
            .sum()
    }

    private fun getInternalStorageUsageMb(): Long {
        val dir = context.filesDir?.parentFile

        // These checks only gate the result; the figure itself comes from StorageStatsManager, not
        // from walking this directory.
        if (dir == null) {
            AsyncLogger.error(tag, "App data directory is null (context.filesDir?.parentFile)")
            return 0L
        }

        if (!dir.exists()) {
            AsyncLogger.error(tag, "App data directory does not exist: ${dir.path}")
            return 0L
        }

        var usageSpace = 0L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                val storageStats = storageStatsManager.queryStatsForPackage(
                    StorageManager.UUID_DEFAULT,
                    context.packageName,
                    Process.myUserHandle()
                )
                // Data plus app bytes. Below API 26, or if the query throws, usageSpace stays 0.
                // Example: 52428800 bytes gives 50 MB.
                usageSpace = storageStats.dataBytes + storageStats.appBytes
            } catch (e: Exception) {
                AsyncLogger.error(tag, "Error querying StorageStatsManager: ${e.message}")
            }
        }

        val usageSpaceMb = usageSpace / bytesPerMegabyte
        AsyncLogger.debug(tag, "Internal storage usage: $usageSpaceMb MB (total bytes: $usageSpace)")

        return usageSpaceMb
    }

    private fun readProcStat(): List<String>? {
        val stat = File("/proc/$pid/stat")

        if (!stat.exists()) {
            AsyncLogger.error(tag, "Required proc files not found")
            return null
        }

        val statData = readStatFile(stat)
        // With fewer than 24 fields, index 22 would be missing, so the read is rejected and the
        // caller falls back to 0.
        if (statData == null || statData.size < 24) {
            AsyncLogger.debug(tag, "Invalid data from proc files")
            return null
        }

        return statData
    }

    private fun readStatFile(statFile: File): List<String>? {
        return try {
            val rawStatData = statFile.readText()
            // A read error is logged and reported as null, which readProcStat passes on.
            return rawStatData.split(" ")
        } catch (e: Exception) {
            AsyncLogger.error(tag, "Failed to read stat file: ${e.message}")
            null
        }
    }

    private fun getCacheSizeMb(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                val storageStats = storageStatsManager.queryStatsForPackage(
                    StorageManager.UUID_DEFAULT,
                    context.packageName,
                    Process.myUserHandle()
                )
                // ✅ System-reported cache size
                val systemCache = storageStats.cacheBytes

                // ✅ External cache directory (externalCacheDir)
                val externalCache = computeDirectorySize(context.externalCacheDir)

                // ✅ Custom app cache directories (if present)
                val customAppCache = listOf(
                    File(context.filesDir, "my_temp_cache"),
                    File(context.filesDir, "downloads/temp")
                ).filter { it.exists() }
                    .sumOf { computeDirectorySize(it) }

                // ✅ Aggregate all cache sources
                val totalCacheSize = systemCache + externalCache + customAppCache

                AsyncLogger.debug("Test tag", "getApplicationCacheSizeMB: $systemCache,$externalCache,  $customAppCache")
                // The total is the system-reported cache plus the external cache directory, plus
                // two fixed folders under filesDir that count only when present. Example: 10485760
                // + 2097152 + 0 bytes gives 12 MB.
                return (totalCacheSize / bytesPerMegabyte).toInt()
            } catch (e: Exception) {
                AsyncLogger.debug(tag, "Error querying StorageCache: $e")
            }
        }

        return 0
    }

    private fun getVirtualMemoryMb(): Int {
        val statData = readProcStat()
        // Index 22 is the virtual size in bytes, and dividing by 1024 and then by 1024f gives
        // megabytes. Example: 2147483648 bytes gives 2097152, then 2048. A missing or non-numeric
        // field yields 0.
        val virtualMemoryMB = statData?.getOrNull(22)?.toLongOrNull()?.div(1024)
        return virtualMemoryMB?.div(1024f)?.toInt() ?: 0
    }
}
