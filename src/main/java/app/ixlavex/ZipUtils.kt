/*
 * Adds diagnostic entries to a ZipOutputStream that the caller opens and closes: the log directory
 * tree, a crash stack trace, and device data as JSON. Entry paths are relative to the no-backup
 * files directory. zipLogs holds the lock from FileLockRegistry while it walks and copies files.
 */
package app.ixlavex

import app.core.XTSApplication
import app.ipc.model.DeviceData
import app.lock.FileLockRegistry
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.withLock

@Singleton
class ZipUtils @Inject constructor(private val application: XTSApplication) {

  /**
   * Example: "<noBackup>/logs/a.txt" becomes "logs/a.txt". A file outside that directory keeps its
   * absolute path, minus the leading slash.
   */
  private fun getRelativePath(file: File): String {
    val rootPath = application.context.getNoBackupFilesDir().path
    return file
      .absolutePath
      .removePrefix(rootPath)
      .removePrefix("/")
  }

  private fun addTrailingSlash(path: String, file: File): String {
    // A trailing slash is what marks a zip entry as a directory.
    return path + if (file.isDirectory) "/" else ""
  }

  fun zipLogs(logsZip: ZipOutputStream, logsDir: File) {
    val lock = FileLockRegistry.getLock()
    lock.withLock {
      // walk goes top-down and includes logsDir itself, so each directory entry comes before its
      // files.
      logsDir.walk()
        // Existing zip archives are not packed again
        .filterNot { it.extension.endsWith("zip", ignoreCase = true) }
        .forEach { file ->
          val relativePath = getRelativePath(file)
          val entryPath = addTrailingSlash(relativePath, file)
          // putNextEntry closes the previous open entry, so the loop does not call closeEntry.
          logsZip.putNextEntry(ZipEntry(entryPath))
          if (file.isFile) {
            file.inputStream().use { input -> input.copyTo(logsZip) }
          }
        }
    }
  }

  fun writeCrashStacktrace(logsZip: ZipOutputStream, stacktrace: String) {
    writeEntry(logsZip, stacktrace, "crash_stacktrace.txt")
  }

  private fun writeEntry(logsZip: ZipOutputStream, info: String, entryName: String) {
    logsZip.putNextEntry(ZipEntry(entryName))
    logsZip.write(info.toByteArray())
    logsZip.closeEntry()
  }

  fun writeDeviceInfo(logsZip: ZipOutputStream, deviceData: DeviceData) {
    val deviceDataString = deviceData.toJsonString()
    writeEntry(logsZip, deviceDataString, "device_info.json")
  }

}
