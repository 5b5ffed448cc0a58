package net.quaritor.surf.authenication

import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.proxy.TcpListenServer
import net.quaritor.surf.utils.ProxySettings
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * ServerPingTask class is check the connection with server is open or not
 */
class ServerPingTask(
    private val serverUrl: String,
    private val requestHeader: MutableMap<String, String>,
    private val urlProvider: UrlFactory
) {

    private val proxyHostKey = ".proxyHost"
    private val proxyPortKey = ".proxyPort"
    private val contentTypeHeader = "Content-Type"
    private val requestedWithHeader = "X-Requested-With"
    private val jsonContentType = "application/json"
    private val appPackage = "net.quaritor.surf"

    private val requestMethod = "GET"
    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Sets request headers
     * @param conn The connection
     * @param requestHeaders The request headers to set
     * @return TRUE if the headers were set correctly, FALSE otherwise
     */
    private fun applyRequestHeaders(conn: HttpURLConnection, requestHeaders: Map<String, String>): Boolean {
        // On the first failing header this returns false; headers already applied stay on the
        // connection.
        try {
            // Set the headers
            for ((key, value) in requestHeaders) {
                conn.setRequestProperty(key, value)
            }
        } catch (ex: Exception) {
            // In case of error, report failure
            return false
        }
        return true
    }

    /**
     * Send request to server host
     * @return backgroundPingEnabled Return true after get success response code
     */
    fun isServerReachable(): Boolean {
        var backgroundPingEnabled = false
        // This is set before the request and is never reset here.
        ProxySettings.proxyEnabled = true
        var connection: HttpURLConnection? = null
        try {
            val url: URL = urlProvider.toUrl(serverUrl)
            // Set own local proxy for server request
            val properties = System.getProperties()
            // These are JVM-wide system properties and are not restored. Later
            // connections in the process also go through the local listener port.
            // The keys follow the URL's scheme (https.proxyHost for the https login server).
            properties.setProperty(url.protocol + proxyHostKey, "127.0.0.1")
            properties.setProperty(url.protocol + proxyPortKey, TcpListenServer.injectedInstance.port.toString())
            connection =
                url.openConnection() as HttpURLConnection
            // Timeout parameters
            connection.setConnectTimeout(20000)
            // 20000 ms, so the connect and read phases can each take up to 20 seconds.
            connection.setReadTimeout(20000)
            // Add surf package and content type headers
            requestHeader[requestedWithHeader] = appPackage
            requestHeader[contentTypeHeader] = jsonContentType
            // Apply header values
            applyRequestHeaders(connection, requestHeader)
            connection.setRequestMethod(requestMethod)
            connection.setDoOutput(false)
            val rc = connection.responseCode
            // Only exactly 200 counts as reachable; other 2xx codes give false.
            backgroundPingEnabled = rc == 200
            logger.info("Got response code: $rc", true)
        } catch (e: IOException) {
            logger.error("Got IO Exception " + ProxySettings.proxyEnabled + " ", e, true)
            backgroundPingEnabled = false
        } finally {
            if (null != connection) {
                connection.disconnect()
            }
        }
        return backgroundPingEnabled
    }
}
