package net.quaritor.surf.urlfiltering

import android.content.Context
import app.categories.CategoriesDao
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.R
import net.quaritor.surf.authenication.UrlFactory
import net.quaritor.surf.common.EventLogger
import net.quaritor.surf.common.LogDestination
import http.DispatcherProvider
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Class responsible for uploading agent details to the server and performing category cleanup.
 * It performs the following steps:
 * 1. Uploads agent configuration details.
 * 2. Retrieves the response from the server.
 * 3. Applies the retention period for category data.
 */
class UrlFilteringCleanupTask @Inject constructor(
    private val context: Context,
    private val eventLogger: EventLogger,
    private val categoriesDao: CategoriesDao,
    private val appSettings: AppSettings,
    private val dispatcherProvider: DispatcherProvider,
    private val urlProvider: UrlFactory
) {

    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Extracts the retention period from the provided JSON response and applies it
     * by clearing the category history older than the retention period.
     *
     * @param response JSON string returned from the server containing the retention period.
     */
    private fun applyRetainPeriod(response: String) {
        // Only JSON errors are caught here. Other exceptions from clearHistory reach the catch in
        // uploadConfiguration.
        try {
            val json = JSONObject(response)
            // getDouble throws when the key is missing or not numeric, and then nothing is
            // cleared. Fractional days such as 0.5 pass through as they are.
            val retainPeriodDays = json.getDouble("retainPeriod")
            val cleanupMsg = context.getString(R.string.web_filtering_cleanup_msg)
            categoriesDao.clearHistory(retainPeriodDays, eventLogger, cleanupMsg)
        } catch (e: JSONException) {
            logger.logException("JSONException:", e, true)
        }
    }

    /**
     * Uploads the device/agent configuration to the backend server using HTTP POST.
     * On success it parses the response and applies the retention period using [applyRetainPeriod];
     * other response codes are passed to the error response handler.
     *
     * If an exception occurs (e.g. network issues), it logs the error.
     */
    private fun uploadConfiguration() {
        val proxyConfig = appSettings.config.proxyRules

        val body = mapOf(
            "DeviceId" to appSettings.session.deviceId,
            "AgentVersion" to AppUtils.getAppVersion(context),
            "InstallationId" to proxyConfig.password,
            "RegistrationCode" to proxyConfig.address
        )

        // The map becomes a JSON object with exactly these four string keys.
        val jsonBody = JSONObject(body)
        try {
            // The endpoint depends only on isProxyEnabled.
            val url = if (proxyConfig.isProxyEnabled) {
                urlProvider.toUrl("https://services-test.example/UrlFiltering/api/configuration")
            } else {
                urlProvider.toUrl("https://services.example/UrlFiltering/api/configuration")
            }
            val httpURLConnection = url.openConnection() as HttpURLConnection
            // 20000 ms is a 20 s limit on connecting only. No read timeout is set here.
            httpURLConnection.connectTimeout = 20000
            httpURLConnection.requestMethod = "POST"
            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            httpURLConnection.setRequestProperty("Expect", "100-continue")
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive")
            // This must be set before outputStream is requested, or the body cannot be written.
            httpURLConnection.doOutput = true

            // Write the JSON payload to the output stream
            httpURLConnection.outputStream.use { os ->
                OutputStreamWriter(os).use { writer ->
                    writer.write(jsonBody.toString())
                    writer.flush()
                }
            }

            // Reading the response code sends the request and blocks until the status line
            // arrives.
            val httpResult = httpURLConnection.responseCode
            val response = StringBuilder()

            // Only 200 counts as success. Any other code, including other 2xx, goes to the error
            // handler.
            if (httpResult == HttpURLConnection.HTTP_OK) {
                // forEachLine drops line breaks, so the body is joined into one line. That does
                // not affect JSON parsing.
                BufferedReader(InputStreamReader(httpURLConnection.inputStream)).use { reader ->
                    reader.forEachLine { response.append(it) }
                }
                applyRetainPeriod(response.toString())
            } else {
                BufferedReader(InputStreamReader(httpURLConnection.errorStream)).use { reader ->
                    reader.forEachLine { response.append(it) }
                }
                AppUtils.handleErrorResponse(response.toString(), eventLogger)
            }
        } catch (e: Exception) {
            // Any failure, including network errors, is reported as a failed sync and logged
            // locally. Nothing is retried.
            eventLogger.logInfo(context.getString(R.string.category_sync_failed), LogDestination.SEND_TO_MC)
            logger.logException("Exception:", e, true)
        }
    }

    /**
     * Triggers the execution of the sync task.
     *
     * This method launches a coroutine on the IO dispatcher to perform the [uploadConfiguration] operation,
     * which uploads device configuration to the backend server and applies the retention period.
     */
    fun execute() {
        // Launch a coroutine on the IO dispatcher provided by the DispatcherProvider
        CoroutineScope(dispatcherProvider.io()).launch {
            // Call the uploadConfiguration function to upload the configuration to the server
            uploadConfiguration()
        }
    }
}
