/*
 * Collects, zips and uploads a debug report as a WorkManager worker. doWork first empties the
 * debug folder, then creates a debugFolder subdirectory and writes three files into it: the
 * concatenated log files, a copy of the connection settings file and a system info text. It then
 * zips those files and sends the zip through the injected uploader. The @Inject fields are filled
 * in the init block, before doWork can run. Any exception is logged and gives failure, as does a
 * failed upload, so only a successful upload returns success.
 */
package net.quaritor.surf.common.logging

import android.content.Context
import android.os.Build
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import device.DeviceInfo
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import app.diagnostics.SftpUploader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject
import net.quaritor.surf.R
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.SurfFileUtils

class DebugReportWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        /**
         * The pattern starts with an underscore so the formatted timestamp joins the report name
         * without an extra separator.
         */
        private const val DATE_FORMAT_SUFFIX = "_yyyy_MM_dd_HH_mm_ss"
        private const val PLATFORM_NAME = "Android"
        private const val SYSTEM_INFO_FILE_NAME = "System_info.txt"
        private const val SYS_TRACES_FILE_NAME = "Sys_traces.txt"
        private const val CONNECTION_BACKUP_FILE_NAME = "connectionSettingsBackup.txt"
        private const val ZIP_EXTENSION = ".zip"
        private const val SPACE = " "
        private const val UNDERSCORE = "_"
    }

    private val logger: Logger = LoggerHolder.getLogger()

    @Inject
    lateinit var appStoredPreferences: AgentPreferenceManager

    @Inject
    lateinit var appSettings: AppSettings

    init {
        // Fills every @Inject field, including anonymousFtpUploader, which is declared below;
        // lateinit fields have no initializer, so the later declaration does not reset it.
        InjectorProvider.getInstance().injector.injectMembers(this)
    }

    @Inject
    lateinit var anonymousFtpUploader: SftpUploader

    /**
     * copies the connection settings file to the debug report for analysis
     */
    private fun backupConnectionSettings(parent: File): File {
        val connectionBackup = getOrCreateFile(CONNECTION_BACKUP_FILE_NAME, parent, false)

        // If this file does not exist, inputStream throws, and doWork catches that and returns
        // failure.
        val connectionSettingsFile = File(SurfFileUtils.getSettingsFilePath(applicationContext))

        // outputStream truncates the backup first, so a reused file ends up as an exact copy of
        // the settings.
        connectionSettingsFile.inputStream().use { input ->
            connectionBackup.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        return connectionBackup
    }

    /**
     * writes the system info of this application and the device
     * like manufacturer and OS version into a file
     */
    private fun writeSystemInfo(parent: File): File {
        val systemInfo = getOrCreateFile(SYSTEM_INFO_FILE_NAME, parent, false)

        // writeBytes replaces any earlier content.
        systemInfo.writeBytes(buildSystemInfo())
        return systemInfo
    }

    /**
     * collects all system trace log file info as a single file
     */
    private fun collectSysTraces(parent: File): File {
        // Appending below gives one clean trace only because doWork deletes the old report folders
        // before this runs; a reused file would keep its old content.
        val sysTraces = getOrCreateFile(SYS_TRACES_FILE_NAME, parent, false)

        val logsFolder = SurfFileUtils.getLogsDirectory(applicationContext)
        val sortedLogs = SurfFileUtils.sortByDate(SurfFileUtils.listLogFileNames(applicationContext))

        // Each log is read whole into memory and appended in the order given by
        // sortByDate.
        for (logFile in sortedLogs) {
            // Log names are resolved against the logs directory, so sortByDate must return bare
            // file names.
            File(logsFolder, logFile).inputStream().use { input ->
                sysTraces.appendBytes(input.readBytes())
            }
        }

        return sysTraces
    }

    /**
     * zips all the generated files
     */
    @Throws(IOException::class)
    private fun zipFiles(filesToZip: List<File>, pathToNewZipFile: String): File {
        // Each entry is named by the file name alone, so the folder structure is flattened inside
        // the zip.
        FileOutputStream(pathToNewZipFile).use { outputStream ->
            ZipOutputStream(outputStream).use { zipOutput ->
                for (item in filesToZip) {
                    item.inputStream().use { input ->
                        zipOutput.putNextEntry(ZipEntry(item.name))
                        input.copyTo(zipOutput)
                        zipOutput.closeEntry()
                    }
                }
            }
        }

        return File(pathToNewZipFile)
    }

    /**
     * Builds the report name from the app name, platform, current date and session id,
     * with spaces replaced by underscores
     */
    private fun buildReportName(): String {
        // A null session gives an empty id suffix, so the name then ends right after the
        // timestamp.
        val session: DeviceInfo? = appSettings.getSession()
        val imei = session?.getImei() ?: ""
        val currentDate = SimpleDateFormat(DATE_FORMAT_SUFFIX, Locale.getDefault()).format(Date())
        // The result is app name, "_Android", "_" plus the formatted date, then the id; the
        // replace also turns any space in the app name or id into an underscore.
        return "${applicationContext.getString(R.string.app_name)}$UNDERSCORE$PLATFORM_NAME$currentDate$imei"
            .replace(SPACE, UNDERSCORE)
    }

    /**
     * Builds and returns a byte array with the system Info details
     */
    private fun buildSystemInfo() = """applicationName: "${applicationContext.getString(R.string.app_name)}"
        applicationVersion: ${CommonUtils.getAppVersionName(applicationContext)}
        applicationStatus: ${appStoredPreferences.getAgentState()}
        deviceManufacturer: ${Build.MANUFACTURER}
        osVersion: ${Build.VERSION.RELEASE}""".trimIndent().toByteArray()

    /**
     * uploads the zip file under the report name
     */
    private fun uploadReport(debugReportZip: File): Boolean {
        // The remote name is built by a new call to buildReportName, so its timestamp is taken
        // again and can differ from the local zip's name.
        return if (anonymousFtpUploader.uploadFile(debugReportZip.path, buildReportName() + ZIP_EXTENSION)) {
            logger.info("Debug Report sent: " + debugReportZip.name, true)
            true
        } else {
            logger.info("Debug Report upload failed: " + debugReportZip.name, true)
            false
        }
    }

    /**
     * deletes everything left in the debug folder by previous reports
     */
    private fun deleteOldReports() {
        // listFiles returns null when the folder is missing or is not a directory; in that case
        // nothing is deleted.
        val previousReports = File(SurfFileUtils.getDebugFolderPath(applicationContext)).listFiles()

        previousReports?.forEach {
            // This also removes the previous debugFolder together with its zip and text files.
            it.deleteRecursively()
        }
    }

    /**
     * Returns an existing file unchanged, whatever its type. A directory is created with its
     * parents, but a plain file requires the parent to exist, or createNewFile throws. The results
     * of mkdirs and createNewFile are not checked.
     */
    private fun getOrCreateFile(name: String, parent: File, shouldBeDirectory: Boolean): File {
        val file = File(parent, name)

        if (!file.exists()) {
            if (shouldBeDirectory) {
                file.mkdirs()
                return file
            }

            file.createNewFile()
        }

        return file
    }

    override fun doWork(): Result {
        try {
            // delete all the older reports
            deleteOldReports()
            val reportName = buildReportName()

            // The folder name is fixed, so each run rebuilds the same subdirectory that
            // deleteOldReports cleared.
            val newReportFolder = getOrCreateFile("debugFolder", File(SurfFileUtils.getDebugFolderPath(applicationContext)), true)
            val sysTraceLog = collectSysTraces(newReportFolder)
            val settingsFileBackup = backupConnectionSettings(newReportFolder)
            val sysInfoInfo = writeSystemInfo(newReportFolder)

            // This list sets the order of the zip entries.
            val filesToZip = listOf(settingsFileBackup, sysInfoInfo, sysTraceLog)
            val debugReportZip = zipFiles(filesToZip, "${newReportFolder.absolutePath}/$reportName$ZIP_EXTENSION")

            // Send the report to the server
            return if (uploadReport(debugReportZip))
                Result.success()
            else
                Result.failure()

        } catch (e: Exception) {
            // Any IO or lookup error in the steps above ends here, and the method falls through to
            // failure.
            logger.error("Debug Report upload failed", e)
        }

        return Result.failure()
    }
}
