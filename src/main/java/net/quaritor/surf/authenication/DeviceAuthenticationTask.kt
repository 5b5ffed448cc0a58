/*
 * Authenticates the device by pinging a fixed server URL with a deviceId header, then reports the
 * outcome to a completion callback. executeTask runs authenticateDevice on the IO dispatcher, then
 * switches to the main dispatcher to deliver "success" or "fail". The ping runs only while the
 * shared BackgroundProxyStatusUpdater.running flag is set, and that flag is cleared first.
 */
package net.quaritor.surf.authenication

import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import http.DispatcherProvider
import kotlinx.coroutines.withContext
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.proxy.BackgroundProxyStatusUpdater
import net.quaritor.surf.urlfiltering.CompletionCallback

/**
 * DeviceAuthenticationTask class handle authenticate to a server
 */
class DeviceAuthenticationTask(
    private val loginTaskCompleteListener: CompletionCallback<String>,
    private val appSettings: AppSettings,
    private val dispatcherProvider: DispatcherProvider,
    private val urlProvider: UrlFactory
) {
    private val serverUrl: String = "http://server.com/dev"
    private val logTag = "[DeviceAuthenticationTask]"
    private val logger: Logger = LoggerHolder.getLogger()

    private suspend fun authenticateDevice(): Boolean = withContext(dispatcherProvider.io()) {
        var result = false
        try {
            val requestHeader = hashMapOf("deviceId" to appSettings.session.deviceId)
            if (BackgroundProxyStatusUpdater.running) {
                // Clearing the flag before the ping means later calls report fail until something
                // sets it to true again.
                BackgroundProxyStatusUpdater.running = false
                result = ServerPingTask(
                    serverUrl = serverUrl,
                    requestHeader = requestHeader,
                    urlProvider = urlProvider
                ).isServerReachable()
            }
            result
        } catch (e: Exception) {
            // An exception thrown during the ping leaves result false, so the caller receives
            // fail.
            logger.error("Exception:", e, true)
            result
        }
    }

    suspend fun executeTask() {
        val result = authenticateDevice()
        withContext(dispatcherProvider.main()) {
            if (result) {
                loginTaskCompleteListener.onComplete("success")
            } else {
                loginTaskCompleteListener.onComplete("fail")
            }
        }
    }
}
