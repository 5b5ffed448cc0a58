/*
 * Builds a zip report of device metadata, log files and an optional stack trace, and uploads it
 * over SFTP in the background. Construction subscribes this instance to crash events from the
 * event dispatcher. onEvent turns a Throwable into a stack-trace string and routes it through
 * uploadCrashReport, where an empty string yields a plain log report instead. Uploads are gated by
 * a one-hour interval kept through AppInfoUtil, run one at a time under a lock on TAG, and each
 * stage emits a status string to a shared flow. The temporary zip is written into the log
 * directory and deleted after each upload attempt.
 */
package app.ixlavex

import android.os.Build
import annotations.BlockingCall
import app.core.XTSApplication
import app.di.AppInfoUtil
import app.di.LogDirectory
import app.listener.IamEventListener
import app.iam.EventDispatcher
import app.iam.IAM
import app.ipc.model.DeviceData
import contract.CrashReportSource
import storage.KeyValueStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.transport.TransportException
import net.schmizz.sshj.transport.verification.PromiscuousVerifier
import net.schmizz.sshj.userauth.UserAuthException
import net.quaritor.surf.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.zip.ZipOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import ixlavex.logging.AsyncLogger

@Singleton
class CrashReporter @Inject constructor(
    private val xtsApplication: XTSApplication,
    private val zipUtils: ZipUtils,
    private val mcUtils: McUtils,
    private val eventDispatcher: EventDispatcher
) : CrashReportSource, IamEventListener {

    private val dispatcher = Dispatchers.IO
    private val scope = CoroutineScope(dispatcher)

    private val reportStorage = LogDirectory(xtsApplication.context)

    private val remotePathPrefix = "/XSight/XTSock/Android/${xtsApplication.context.packageName}/"

    /**
     * With no replay and one extra slot that drops the oldest value, tryEmit never fails or
     * suspends. A collector sees only messages emitted after it subscribes, and a slow one keeps
     * only the newest pending message.
     */
    private val messages =
        MutableSharedFlow<String>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    override fun getStatus(): Flow<String> = messages

    /**
     * Registers the BouncyCastle provider before any SSH client is built, then subscribes to crash
     * events only when the crash key is non-null.
     */
    init {
        AppInfoUtil.registerBouncyCastle()
        // Make sure the log directory exists
        LogDirectory(xtsApplication.context).ensureDirectory()
        // Listen for crash events
        val cache = IAM.crashes.keyText
        cache?.let {
            eventDispatcher.addListener(cache, this)
        }
    }

    /**
     * Uploads the crash report to the server in the background.
     * Uploads are serialized; returns null if the upload is blocked.
     */
    override fun uploadCrashReport(stacktrace: String): Job? {
        // The due check runs on the caller's thread, but the timestamp is recorded only inside the
        // coroutine. Calls made before that coroutine runs can each launch an upload, and the lock
        // below makes them run one after another.
        if (AppInfoUtil.isLogUploadDue(UPLOAD_TIMEOUT)) {
            return scope.launch {
                // The lock is a blocking monitor on the TAG string, so a waiting upload holds an
                // IO thread until the current one finishes.
                synchronized(TAG) {
                    // Recording the time first starts the one-hour window for this attempt.
                    // uploadReport resets it to 0 on failure.
                    AppInfoUtil.setLastLogUploadTime()

                    // A non-empty stack trace selects the crash name template.
                    val reportName = buildReportName(stacktrace.isNotEmpty())

                    xtsApplication.context.getString(R.string.uploading_xts_logs).also {
                        messages.tryEmit(it)
                    }
                    val reportFile = createTempReportFile(stacktrace)

                    // deleteTempFile returns Unit, so the elvis branch runs only when the file is
                    // null or missing, not when the upload fails.
                    reportFile?.takeIf { it.exists() }?.let {
                        uploadReport(it, reportName)
                        deleteTempFile(it)
                    } ?: AsyncLogger.error(TAG, "uploadCrashReport: Failed to create report file!")
                }
            }
        } else {
            AsyncLogger.warn(TAG, "uploadCrashReport: Upload blocked: timeout not complete")
            xtsApplication.context.getString(R.string.upload_blocked).also {
                messages.tryEmit(it)
            }
            return null
        }
    }

    override fun onEvent(key: String, data: Any) {
        if (data is Throwable) {
            handleCrash(data)
        }
    }

    /**
     * Writes metadata, then the log directory contents, then the stack trace if there is one, into
     * a fixed-name zip in the log directory, replacing any previous file. Any exception returns
     * null and leaves whatever was already written on disk.
     */
    private fun createTempReportFile(stacktrace: String): File? {
        val tempDir = reportStorage.logDirectory()

        if (!tempDir.exists()) {
            AsyncLogger.error(TAG, "createTempReportFile: Failed to create directories")
            return null
        }

        val tempZipFile = File(tempDir, "XTS_report.zip")
        return try {
            tempZipFile.also {
                ZipOutputStream(FileOutputStream(it)).use { zipOS ->
                    zipUtils.writeDeviceInfo(zipOS, buildReportMetadata())
                    zipUtils.zipLogs(zipOS, tempDir)
                    if (stacktrace.isNotEmpty()) {
                        zipUtils.writeCrashStacktrace(zipOS, stacktrace)
                    }
                }
            }
        } catch (e: Exception) {
            AsyncLogger.error(TAG, "createTempReportFile: Failed to create report file: $e")
            return null
        }
    }

    /**
     * Fills a six-slot template. For example, a crash gives
     * XTS_Crash_<date>_<deviceId>_<manufacturer>_<model>_<versionName>_<fixed version>.zip, and
     * characters that are invalid in file names are then replaced.
     */
    private fun buildReportName(isCrash: Boolean): String {
        val template =
            if (isCrash) "XTS_Crash_\$1_\$2_\$3_\$4_\$5_\$6.zip" else "XTS_\$1_\$2_\$3_\$4_\$5_\$6.zip"
        // The fallback order is device info, then the stored "deviceId", then the Android ID.
        val deviceId = mcUtils.getDeviceInfo().deviceId.ifEmpty {
            // Fall back to the stored device id, then to the Android ID
            KeyValueStore.getString("deviceId") ?: AppInfoUtil.getAndroidId(xtsApplication.context)
        }
        val versionName = AppInfoUtil.getVersionName(xtsApplication.context) ?: ""

        val placeholders = mapOf(
            "\$1" to AppInfoUtil.formatDate(),
            "\$2" to deviceId,
            "\$3" to AppInfoUtil.getManufacturer(),
            "\$4" to AppInfoUtil.getModel(),
            "\$5" to versionName,
            "\$6" to "2026.0.0.92"
        )
        return with(StringUtils) { template.replacePlaceholders(placeholders).replaceInvalidFileChars() }
    }

    private fun buildReportMetadata(): DeviceData {
        val deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}"
        val osVersion = "Android ${Build.VERSION.RELEASE}, SDK ${Build.VERSION.SDK_INT}"
        val mcDeviceInfo = mcUtils.getDeviceInfo()

        val libVersion = AppInfoUtil.getLibraryVersion()
        // Fall back to the stored device id when the device info has none
        val deviceId = mcDeviceInfo.deviceId.ifEmpty {
            KeyValueStore.getString("deviceId") ?: ""
        }

        val deviceName = mcDeviceInfo.deviceName
        val androidId = AppInfoUtil.getAndroidId(xtsApplication.context)

        return DeviceData(libVersion, deviceId, deviceName, androidId, deviceModel, osVersion)
    }

    private fun deleteTempFile(file: File) {
        if (!file.delete()) {
            AsyncLogger.warn(
                TAG,
                "uploadAndCleanupTempFile: Failed to delete temp report file"
            )
        }
    }

    private fun handleCrash(e: Throwable) {
        AsyncLogger.error(TAG, "Crash detected, Exception: $e")
        // printStackTrace includes the cause chain in the captured text.
        val stackTrace = StringWriter().let { sw ->
            e.printStackTrace(PrintWriter(sw))
            sw.toString()
        }
        // A separate IO scope keeps crash handling off the crashing thread. join waits for the
        // upload job, and the safe call skips waiting when the upload was blocked and null came
        // back.
        CoroutineScope(Dispatchers.IO).launch {
            uploadCrashReport(stackTrace)?.join()
        }
    }

    @BlockingCall
    private fun uploadReport(reportFile: File, reportName: String): Boolean =
        uploadToFtp(reportFile.absolutePath, reportName).also {
            if (it) {
                AsyncLogger.warn(TAG, "uploadCrashReport: Crash report $reportName was uploaded successfully")
                xtsApplication.context.getString(R.string.upload_success).also { msg ->
                    messages.tryEmit(msg)
                }
            } else {
                AsyncLogger.warn(TAG, "uploadCrashReport: Failed to upload crash report $reportName")
                xtsApplication.context.getString(R.string.upload_failed).also { msg ->
                    messages.tryEmit(msg)
                }
                // Don't block the next upload
                AppInfoUtil.setLastLogUploadTime(0)
            }
        }

    @BlockingCall
    private fun uploadToFtp(filePath: String, remoteFileName: String): Boolean {
        val sshClient = SSHClient()
        var sftpClient: SFTPClient? = null

        try {
            sshClient.apply {
                addHostKeyVerifier(PromiscuousVerifier())
                AppInfoUtil.fetchSftpConfig()?.let {
                    connect(it.host, it.port)
                }
                authPassword(
                    AppInfoUtil.xorDecode("H7iIJiY1wwzYNJE=", "TM34VklHt1+eYME="),
                    ""
                )
            }

            sftpClient = sshClient.newSFTPClient()
            sftpClient.put(filePath, remotePathPrefix + remoteFileName)
        } catch (e: Exception) {
            when (e) {
                is UserAuthException ->
                    AsyncLogger.error(TAG, "uploadToFtp: UserAuth error ${e.message}")

                is TransportException ->
                    AsyncLogger.error(TAG, "uploadToFtp: Transport error ${e.message}")

                is IOException ->
                    AsyncLogger.error(TAG, "uploadToFtp: IO error ${e.message}")

                else ->
                    AsyncLogger.error(TAG, "uploadToFtp: Unexpected error: ${e.message}")
            }
            return false
        } finally {
            // Runs on both paths: the SFTP channel is closed before the SSH session is
            // disconnected.
            sftpClient?.close()
            sshClient.disconnect()
        }
        return true
    }

    /**
     * Detaches this instance from crash events for the crash key. With a null key it does nothing.
     */
    fun registerCrashListener() {
        val cache = IAM.crashes.keyText
        cache?.let { config ->
            eventDispatcher.removeListener(config, this)
        }
    }

    private companion object {
        const val TAG = "XTremeSocket"

        // One hour in milliseconds
        const val UPLOAD_TIMEOUT = 3_600_000
    }
}
