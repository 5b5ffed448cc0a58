/*
 * Downloads one DownloadItem over HTTP into a local file, reports progress, and settles the final
 * status through a DownloadStatusListener. startDownload shows a notification, takes a permit from
 * the shared request semaphore and collects the progress flow from doInBackground on the main
 * dispatcher, then calls refreshStatus. doInBackground does not return its outcome through the
 * flow; it sets the running, completed and restricted flags, and refreshStatus reads them to pick
 * completion, restriction, wait-for-network or failure handling. The OkHttp client gets an
 * interceptor that adds WebView cookies, a Range header and a stored token, and gets a dispatching
 * authenticator when the host has stored credentials. stopDownload and pauseDownload cancel the
 * SupervisorJob and clear running, which ends the read loop.
 */
package net.quaritor.surf.downloadmanger

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import com.burgstaller.okhttp.DispatchingAuthenticator
import com.burgstaller.okhttp.basic.BasicAuthenticator
import com.burgstaller.okhttp.digest.DigestAuthenticator
import com.google.inject.Inject
import http.DispatcherProvider
import download.dao.ContentDownloadDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withPermit
import net.quaritor.surf.R
import net.quaritor.surf.common.EventLogger
import net.quaritor.surf.common.LogDestination
import net.quaritor.surf.encryption.EncryptionUtil
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.DownloadItem
import net.quaritor.surf.models.DownloadStatus
import net.quaritor.surf.models.EncodedCredentials
import net.quaritor.surf.models.StorageLocation
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.ui.activities.BrowseContainerActivity
import net.quaritor.surf.ui.activities.PreviewFileLoadingActivity
import net.quaritor.surf.utils.BrowserGlobals
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.DownloadAutoResumer
import net.quaritor.surf.utils.IoUtils
import net.quaritor.surf.utils.NetworkUtils2
import net.quaritor.surf.utils.ViewUtility
import net.quaritor.surf.utils.ProxySettings
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.SocketException
import java.net.URL
import kotlin.coroutines.CoroutineContext

/**
 * Runs as its own CoroutineScope on the main dispatcher plus a SupervisorJob. The resumable
 * parameter decides whether the interceptor sends a Range header and whether the read loop starts
 * counting from an existing byte offset.
 */
class DownloadService(private val context: Context,
                      private val fileDownloadUpdateStatusCallBack: DownloadStatusListener,
                      private val contentDownloadDao: ContentDownloadDao,
                      private val file: DownloadItem,
                      private var resumable: Boolean
                      ) : CoroutineScope {
    @Inject
    private lateinit var networkUtils: NetworkUtils2

    @Inject
    private lateinit var eventLogger: EventLogger
    /**
     * Stored tokens of this length or shorter are not sent: a 7-character token is dropped, and an
     * 8-character one is sent as the Authorization header.
     */
    private val MIN_AUTH_LENGTH = 7

    @Inject
    private lateinit var appSettings: AppSettings

    @Inject
    private lateinit var mcPreferenceManager: AgentPreferenceManager
    /**
     * Destination path opened in append mode by the read loop; isFileDownloaded overwrites it as a
     * side effect.
     */
    private var filePath: String? = null
    private var currentFile: DownloadItem? = null
    private val MAX_PROGRESS = 100
    private var fileName: String? = null
    private var notification: DownloadNotification? = null
    private var completed = false
    private var restricted = false
    private var partialFile: File? = null
    private var startTime: Long = 0
    /**
     * Highest percentage emitted so far; a percentage is emitted only if it is above this.
     */
    private var lastProgress = 0
    /**
     * Network type captured when the download starts; checkNetworkAllowed compares the current
     * type against it.
     */
    private var networkOnWhichStarts: String = ""
    /**
     * Starts at 10 and can only be raised by calculateProgressStep, never lowered.
     */
    private var progressStep = 10
    /**
     * Job behind coroutineContext; cancelling it ends the launched coroutine and makes the read
     * loop exit through scope.isCancelled or isActive.
     */
    private val scope = SupervisorJob()
    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Must stay above the initializers below: Kotlin runs initializers and init blocks in
     * declaration order, and those initializers read the lateinit appSettings, which would throw
     * if it were read before injection.
     */
    init {
        InjectorProvider.getInstance().injector.injectMembers(this)
    }

    /**
     * Cleared by stopDownload, pauseDownload and the excluded-extension check; the read loop, the
     * network retry loop and refreshStatus all stop acting once it is false.
     */
    private var running = true
    private val POLL_INTERVAL_MS = 100L
    /**
     * Credentials keyed by URL host; a hit enables the digest, basic and NTLM authenticators.
     */
    private var hostCredentials: HashMap<String, EncodedCredentials> = appSettings.settingMap
    /**
     * Tokens keyed by URL host; interceptRequest both writes into this map and reads from it.
     */
    private var authTokens: HashMap<String, String> = appSettings.stringMap
    /**
     * Preview mode: picks the no-media path, replaces the notification with progress broadcasts,
     * and skips the excluded-extension check.
     */
    private var downloadHelperEnabled: Boolean = appSettings.config.browserConfig.isPreviewFiles
    @Inject
    private lateinit var downloadModule: DownloadManager2
    @Inject
    private lateinit var downloadHelper: DownloadHelper
    @Inject
    private lateinit var dispatcherProvider: DispatcherProvider
    @Inject
    private lateinit var encryptionUtil: EncryptionUtil

    /**
     * Shared by every instance and written only in preview mode: session start, completion time
     * and the last URL.
     */
    companion object {
        var sessionStartTime: Long = 0
        var completedTime: Long = 0
        var lastUrl = ""
    }
    /**
     * Computes the target path from the mode and storage location and stores it in filePath, then
     * returns true if the DAO already records this URL with file.description, or if a file exists
     * at that path. A null item returns false and leaves filePath untouched.
     */
    private fun isFileDownloaded(currentFile: DownloadItem?): Boolean {
        currentFile?.run {
            this@DownloadService.filePath = if (downloadHelperEnabled) {
                IoUtils.getNoMediaFilePath(description, context)
            } else {
                if (storage == StorageLocation.EXTERNAL_STORAGE) {
                    IoUtils.resolveDownloadPath(description, mcPreferenceManager)
                } else {
                    IoUtils.getAppDataFilePath(description, context)
                }
            }

            if (contentDownloadDao.hasContentUrlAndFilename(url, file.description)) {
                return true
            }

            this@DownloadService.filePath?.run {
                if (File(this).exists()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Cold flow that runs on the IO dispatcher through flowOn and emits progress percentages.
     * Every error is caught and logged, so a failure only shows as completed staying false.
     */
    private fun doInBackground(): Flow<Int> = flow {
        startTime = System.currentTimeMillis()
        if (downloadHelperEnabled) {
            sessionStartTime = System.currentTimeMillis()
            lastUrl = file.url
        }
        // Captured before any request so that, after a failure, the retry loop and refreshStatus
        // can tell whether the network changed.
        networkOnWhichStarts = BrowseContainerActivity.currentNetworkType

        // A blob or data download whose base64 content is saved here is marked completed without
        // any network request.
        if (downloadHelper.saveBase64Content(file.filePath, file, notification)) {
            fileName = file.description
            completed = true
            return@flow
        }

        // refreshStatus calls restoreSystemProxy() again when the app is in the background.
        if (resumable && CommonUtils.isInBackground()) {
            ProxySettings.restoreSystemProxy()
        }

        val httpBuilder = downloadHelper.createHttpClientBuilder()

        // Null when the host has no stored credentials or the URL cannot be parsed; no
        // authenticator is added in those cases.
        val componentName = try {
            if (hostCredentials.containsKey(URL(file.url).host)) {
                hostCredentials[URL(file.url).host]
            } else {
                null
            }
        } catch (e: MalformedURLException) {
            logger.error("MalformedURLException:", e, true)
            null
        } catch (e: Exception) {
            logger.error("Exception:", e, true)
            null
        }
        // DispatchingAuthenticator chooses an authenticator by the scheme in the server's
        // challenge; negotiate challenges are answered by the NTLM authenticator.
        if (componentName != null) {
            val builder = downloadHelper.buildCredentials(componentName, encryptionUtil)
            val digestAuthenticator = DigestAuthenticator(builder)
            val ntlmAuthenticator = downloadHelper.buildNtlmAuthenticator(componentName, encryptionUtil)
            val basicAuthenticator = BasicAuthenticator(builder)

            val authenticator = DispatchingAuthenticator.Builder()
                .with("digest", digestAuthenticator)
                .with("basic", basicAuthenticator)
                .with("ntlm", ntlmAuthenticator)
                .with("negotiate", ntlmAuthenticator)
                .build()
            httpBuilder.authenticator(authenticator)
        }
        var baseUrl = ""
        try {
            // java.net.URL rejects the "blob:" scheme, so the prefix is stripped before parsing.
            // file.url itself is rewritten, which also affects the interceptor and the call.
            file.url.run {
                if (startsWith("blob:")) {
                    file.url = replace("blob:", "")
                }
            }
            // A parse failure returns from the flow with completed false, so refreshStatus goes on
            // to the network check.
            val myURL = URL(file.url)
            baseUrl = downloadHelper.getBaseUrl(myURL)
        } catch (e: MalformedURLException) {
            logger.error("MalformedURLException:", e, true)
            return@flow
        }
        addInterceptor(httpBuilder)

        // The base URL only satisfies the Retrofit builder; download is given the full file URL.
        val downloadApi = Retrofit.Builder().baseUrl(baseUrl).client(httpBuilder.build()).build()
            .create(DownloadApi::class.java)
        val downloadCall = downloadApi.download(file.url)

        try {
            // Blocking call, which is why the flow runs on the IO dispatcher.
            val response = downloadCall.execute()

            // A non-2xx response writes nothing and leaves completed false.
            if (response.isSuccessful) {
                filePath = file.mimeType
                fileName = file.description
                val responseBody = response.body()
                // Zero when there is no body; this length plus the resume offset is the
                // denominator for the percentages.
                val responseBodyContentLength = responseBody?.contentLength() ?: 0L
                val contentDispositionString = response.raw().header("Content-Disposition")

                // Use the file name from the Content-Disposition header when the server sends one
                if (contentDispositionString != null && contentDispositionString.contains("filename")) {
                    var parsedFilename = downloadHelper.getFileNameFromContentDisposition(contentDispositionString)
                    parsedFilename = IoUtils.sanitizeFileName(parsedFilename)
                    // Renaming happens only for a non-empty sanitized name that differs from the
                    // current description.
                    if (!TextUtils.isEmpty(parsedFilename) && parsedFilename != file.description) {
                        // currentFile holds the same object as file, so changing its description
                        // also renames file, which feeds the notification title and the preview
                        // activity.
                        currentFile = file
                        currentFile?.description = parsedFilename
                        currentFile?.let {
                            // If the new name already exists in the DAO or on disk, a unique item
                            // is made. Otherwise the stale DAO row under that name is deleted, and
                            // the item takes the parsed name and the path that isFileDownloaded
                            // computed.
                            if (isFileDownloaded(it)) {
                                currentFile = downloadHelper.makeUniqueFile(context, it)
                                fileName = it.description
                                filePath = it.mimeType
                            } else {
                                contentDownloadDao.deleteByFilename(it.description)
                                fileName = parsedFilename
                                it.description = parsedFilename
                                it.mimeType = filePath
                            }
                        }
                        // Clearing running and setting restricted makes refreshStatus take the
                        // handleRestricted branch instead of failure handling.
                        if (!downloadHelperEnabled) {
                            if (downloadHelper.isExcludedExtension(parsedFilename)) {
                                running = false
                                restricted = true
                                return@flow
                            }
                        }
                    }
                }

                // Append mode lets a resumed download add its bytes after the partial file already
                // on disk.
                BufferedInputStream(responseBody?.byteStream(), 8192).use { bis ->
                    FileOutputStream(filePath, true).use { downloadFileOutputStream ->
                        var total: Long = 0
                        var contentLength = 0L
                        // The offset comes from Content-Range, for example "bytes
                        // 5000-9999/10000": substring(6) leaves "5000-9999/10000", and the first
                        // piece split on "-" is 5000. Without that header, the partial file length
                        // found by the interceptor is used.
                        if (resumable) {
                            val contentRange = response.raw().header("content-range")
                            contentLength = if (contentRange != null) {
                                contentRange.substring(6).split("-".toRegex()).dropLastWhile {
                                    it.isEmpty()
                                }.toTypedArray()[0].toLong()
                            } else {
                                partialFile?.length() ?: 0L
                            }
                        }
                        // Counting starts at the offset, so percentages cover the whole file and
                        // not only this response.
                        total = contentLength
                        if (!downloadHelperEnabled) {
                            notification?.updateTitle(fileName)
                        }
                        progressStep = calculateProgressStep(responseBodyContentLength)
                        // In preview mode an unknown file type stops the download, which clears
                        // running, so the loop never reads. Otherwise the preview loading screen
                        // opens before any bytes arrive.
                        if (downloadHelperEnabled) {
                            if (downloadHelper.isUnknownFileType(fileName)) {
                                ViewUtility.showToastOnMainThread(
                                    context,
                                    context.resources.getString(R.string.unsupported_document_type)
                                )
                                stopDownload()
                            } else {
                                PreviewFileLoadingActivity.start(BrowserGlobals.getCurrentContext(), file.description)
                            }
                        }

                        val data = ByteArray(4096)
                        var progress: Int
                        var count = 0
                        // Ends on end of stream, when stopDownload or pauseDownload clears running
                        // or cancels the job, or when the coroutine is no longer active.
                        while (running && !scope.isCancelled && bis.read(data).also { count = it } != -1) {
                            if (!this@DownloadService.isActive) {
                                return@flow
                            }
                            total += count
                            // With offset 5000, body length 5000 and 2500 bytes read, total is
                            // 7500, and 7500 * 100 / 10000 gives 75.
                            progress = ((total * 100) / (responseBodyContentLength + contentLength)).toInt()
                            // With step 10, 75 is not emitted and 80 is; a multiple skipped by one
                            // large read is never emitted.
                            if (progress > lastProgress &&
                                progress % progressStep == 0
                            ) {
                                lastProgress = progress
                                emit(progress)
                            }

                            downloadFileOutputStream.write(data, 0, count)
                        }
                        downloadFileOutputStream.flush()
                        downloadFileOutputStream.close()
                        bis.close()
                        // Set only when the stream reaches its end without an exception; any early
                        // exit leaves it false.
                        completed = true
                    }
                }
            }
        } catch (e: OutOfMemoryError) {
            logger.error("OutOfMemoryError:", e, true)
        } catch (e: SocketException) {
            logger.error("SocketTimeoutException:", e, true)
        } catch (e: IOException) {
            logger.error("IOException:", e, true)
        } catch (e: Exception) {
            logger.error("Exception:", e, true)
        }

        // Polls up to four times, with count from 0 to 3, sleeping 100 ms each time. The loop
        // leaves early once checkNetworkAllowed returns true, which happens when the network type
        // is empty, disabled, or different from the one the download started on.
        if (running && !completed) {
            BrowseContainerActivity.currentNetworkType = networkUtils.getActiveNetworkType(context)

            logger.info("[CheckNetworkType] currentNetworkType: ${BrowseContainerActivity.currentNetworkType} networkOnWhichDownloadStarts: $networkOnWhichStarts", true)
            var count = 0
            val maxTries = 3
            var currentNetworkType: String
            while (running && count <= maxTries) {
                currentNetworkType = BrowseContainerActivity.currentNetworkType
                if (checkNetworkAllowed(currentNetworkType)) break
                logger.info("[CheckNetworkType] waiting for currentNetworkType", true)
                ++count
                sleepBriefly()
                currentNetworkType = networkUtils.getActiveNetworkType(context)
                BrowseContainerActivity.currentNetworkType = currentNetworkType
                logger.info("[CheckNetworkType][BeforeFailing] retryCount: $count currentNetworkType: ${BrowseContainerActivity.currentNetworkType} networkOnWhichDownloadStarts: $networkOnWhichStarts", true)
            }
        }

    }.flowOn(dispatcherProvider.io())

    /**
     * Prefixes the file name and sends the message both to the debug log and to the event logger.
     */
    private fun logMessage(logMessage: String) {
        val message = "$fileName $logMessage"
        logger.debug(message)
        eventLogger.logInfo(message, LogDestination.SEND_TO_MC)
    }

    /**
     * Divides 50,000,000 by the size, keeps the larger of that and the current step, and caps the
     * result at 100. For 1,000,000 bytes the step is 50. For 100,000 bytes, 500 is capped to 100,
     * so only 100 is emitted. For 100,000,000 bytes the quotient is 0, so the step stays 10.
     */
    private fun calculateProgressStep(size : Long) : Int {
        val calculate = (50000000 / size).toInt()
        val step =  if(calculate > progressStep) {
            calculate
        }
        else {
            progressStep
        }
        if (step > MAX_PROGRESS) {
            return MAX_PROGRESS
        }
        return step
    }

    /**
     * Shows a failure notification and reports through onPaused with the cancel/delete status.
     */
    private fun handleFailure() {
        val errorMessage = context.getString(R.string.downloadfail)
        notification?.showFailed(errorMessage, true, file.id, )
        fileDownloadUpdateStatusCallBack.onPaused(file, DownloadStatus.DOWNLOADEDCANCELORDELETE.toInt(), 1)
        logMessage(errorMessage)
        showToast(errorMessage)
    }

    /**
     * Removes the notification and reports the item through onCompleted, so the listener treats it
     * as finished and not as failed.
     */
    private fun handleRestricted() {
        val restrictedMessage = context.getString(R.string.downloadrestricted)
        notification?.cancelNotification(file.id)
        fileDownloadUpdateStatusCallBack.onCompleted(file)
        showToast(restrictedMessage)
    }
    /**
     * Reports the download as paused for connectivity. Auto-resume is triggered only when a known
     * network type is active and not disabled.
     */
    private fun handleWaitForNetwork() {
        val waitingMessage = context.getString(R.string.download_wait)
        notification?.showFailed(waitingMessage, false, file.id)
        fileDownloadUpdateStatusCallBack.onProgressUpdated(file, DownloadStatus.DOWNLOADPAUSEDUETONETWORKCONNECTIVITY.toInt(),1)
        logMessage(waitingMessage)
        showToast(context.getString(R.string.download_wait))
        if (BrowseContainerActivity.currentNetworkType != "" &&
            !networkUtils.isDisabledNetwork(
                BrowseContainerActivity.currentNetworkType, appSettings
            )
        ) {
            DownloadAutoResumer.getInstance().resumeDownloads(context, downloadModule, contentDownloadDao)
        }
    }


    /**
     * Returns false only when the type is non-empty, not disabled, and the same as the network the
     * download started on. An empty type counts as allowed.
     */
    private fun checkNetworkAllowed(currentNetworkType: String): Boolean {
        currentNetworkType.takeIf { it != "" }?.run {
            if (!networkUtils.isDisabledNetwork(currentNetworkType,appSettings) && currentNetworkType.equals(
                    networkOnWhichStarts,
                    ignoreCase = true
                )
            ) {
                return false
            }
        }
        return true
    }

    private fun addInterceptor(builder: OkHttpClient.Builder) {
        builder.interceptors().add(Interceptor { chain: Interceptor.Chain ->
            interceptRequest(chain)
        })
    }

    /**
     * Runs for each request of this client. It copies the WebView cookies for the file URL, adds a
     * Range header when resuming, and adds an Authorization header from authTokens.
     */
    private fun interceptRequest(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val cookie = CookieManager.getInstance().getCookie(file.url)
        cookie?.run {
            builder.addHeader("cookie", this)
            // The token is stored before the lookup below, so a cookie holding MyAuthKey= already
            // authorizes this same request.
            if (this.contains("MyAuthKey=")) {
                val authKey = CommonUtils.buildBearerToken(this)
                authTokens[URL(file.url).host] = authKey
            }
        }

        // partialFile is set here because the read loop falls back to its length as the resume
        // offset when the server sends no Content-Range. A 5000-byte partial file yields
        // "bytes=5000-".
        if (resumable) {
            partialFile = if (downloadHelperEnabled) {
                IoUtils.findDownloadFile(context, file, mcPreferenceManager)
            } else {
                IoUtils.getDownloadFile(context, file, mcPreferenceManager)
            }
            partialFile?.run {
                if (this.length() > 0) {
                    val rangeValue = "bytes=" + this.length().toString() + "-"
                    builder.addHeader("Range", rangeValue)
                }
            }
        }

        var authToken: String? = null
        if (authTokens.containsKey(URL(file.url).host)) {
            authToken = authTokens[URL(file.url).host]
        }

        authToken?.takeIf { it.isNotEmpty() && it.length > MIN_AUTH_LENGTH }?.run {
            builder.addHeader("Authorization", this)
        }

        return chain.proceed(builder.build())
    }

    private fun showToast(message: String) {
        ViewUtility.showToastOnMainThread(context,message)
    }

    /**
     * Blocks the current thread; it is called only from the flow, which runs on the IO dispatcher.
     */
    private fun sleepBriefly() {
        try {
            Thread.sleep(POLL_INTERVAL_MS)
        } catch (e: InterruptedException) {
            logger.error("Exception:", e, true)
        }
    }

    /**
     * Cancels the job and clears running, so the read loop exits and refreshStatus neither
     * completes nor fails the item. The listener gets onPaused with the cancel/delete status.
     */
    @Synchronized
    fun stopDownload() {
        scope.cancel()
        running = false
        notification?.cancel()
        fileDownloadUpdateStatusCallBack.onPaused(file,DownloadStatus.DOWNLOADEDCANCELORDELETE.toInt(), 1)
    }

    /**
     * Same shutdown as stopDownload, but it shows a paused notification and reports DOWNLOADPAUSE
     * through onResumed.
     */
    @Synchronized
    fun pauseDownload() {
        scope.cancel()
        notification?.showPaused(file.id)
        running = false
        fileDownloadUpdateStatusCallBack.onResumed(file,DownloadStatus.DOWNLOADPAUSE.toInt(), 1)
    }

    /**
     * The collector and refreshStatus run on the main dispatcher; flowOn moves only the download
     * body to IO.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + scope

    /**
     * The semaphore permit is held until refreshStatus returns, which limits how many instances
     * download at once.
     */
    fun startDownload() {
        startNotification()
        launch {
            DownloadLimits.getRequestSemaphore().withPermit {
                doInBackground().collect {
                    this@DownloadService.updateProgress(it)
                }
                refreshStatus()
            }
        }
    }

    /**
     * Ignored once running is false, so no progress appears after a stop or pause.
     */
    private fun updateProgress(progress: Int) {
        if (running) {
            if (downloadHelperEnabled) {
                downloadHelper.sendProgressBroadcast(context, false, progress)
            } else {
                notification?.updateProgressAsync(progress)
            }
        }
    }

    /**
     * Completed while running gives success. Not completed while running depends on the network
     * check: an empty, disabled or changed network waits for the network, and the same enabled
     * network fails. Not running but restricted goes to handleRestricted. A plain stop or pause
     * does nothing here.
     */
    private fun refreshStatus() {
        if (CommonUtils.isInBackground()) {
            ProxySettings.restoreSystemProxy()
        }
        if (running) {
            if (completed) {
                if (downloadHelperEnabled) {
                    downloadHelper.sendProgressBroadcast(context, false, MAX_PROGRESS)
                    completedTime = System.currentTimeMillis()
                } else {
                    // currentFile is set only when Content-Disposition renamed the item, so only
                    // renamed downloads update the DAO here.
                    currentFile?.let {
                        contentDownloadDao.updateContent(1, it)
                    }
                    val completionMessage = context.getString(R.string.downloadcomplete)
                    notification?.showCompleted(completionMessage, false)
                }
                eventLogger.logInfo(
                    "$fileName ${context.getString(R.string.file_downloaded)}",
                    LogDestination.SEND_TO_MC,
                )
                fileDownloadUpdateStatusCallBack.onStateChanged(DownloadStatus.DOWNLOADED.toInt(), file)
            } else {
                BrowseContainerActivity.currentNetworkType = networkUtils.getActiveNetworkType(context)
                logger.info("[CheckNetworkType] currentNetworkType: ${BrowseContainerActivity.currentNetworkType} networkOnWhichDownloadStarts: $networkOnWhichStarts", true)
                if (checkNetworkAllowed(BrowseContainerActivity.currentNetworkType)) {
                    handleWaitForNetwork()
                } else {
                    handleFailure()
                }
            }
        } else if (restricted) {
            handleRestricted()
        }
    }

    /**
     * In preview mode there is no notification; otherwise it starts in the paused state if the DAO
     * marks the item paused.
     */
    private fun startNotification() {
        if (!downloadHelperEnabled) {
            notification = DownloadNotification(context, file.id)
            notification?.show(
                file.description,
                file.url,
                file.id,
                appSettings,
                contentDownloadDao.isPausedById(file.id)
            )
        }
        logger.info("Download Started : ${file.url}", true)
    }
}
