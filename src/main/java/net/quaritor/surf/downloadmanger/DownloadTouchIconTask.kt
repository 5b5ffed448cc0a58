/*
 * Downloads an image from a URL on a background coroutine and passes the decoded Bitmap, or a
 * failure, to a registered listener on the main dispatcher. Register the listener with
 * setDownloadStatusCallback before calling startDownload, or the result is dropped.
 * downloadTouchIcon checks connectivity, gets a GET connection from openConnection and decodes the
 * body only for status 200 or 206. Every caught error is logged and becomes a null result, which
 * is reported as onDownloadFailure(0).
 */
package net.quaritor.surf.downloadmanger

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import http.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.diagnostics.LoggerHolder
import net.quaritor.surf.authenication.UrlFactory
import net.quaritor.surf.utils.NetworkUtils2
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.URL
import javax.inject.Inject

class DownloadTouchIconTask @Inject constructor(private val networkUtils: NetworkUtils2, private val dispatcherProvider: DispatcherProvider, private val urlProvider : UrlFactory, private val downloadHelper : DownloadHelper) {
    private val logger = LoggerHolder.getLogger()
    /**
     * The listener is read only when the result is delivered, so a listener set during a running
     * download receives that download's result.
     */
    private var statusCallback: ImageDownloadListener? = null

    fun setDownloadStatusCallback(touchIconDownloadStatusCallBack: ImageDownloadListener) {
        statusCallback = touchIconDownloadStatusCallBack
    }

    fun startDownload(url: String?) {
        // Each call creates its own scope on the IO dispatcher, so network and decoding work stay
        // off the main thread.
        val scope = CoroutineScope(dispatcherProvider.io())
        scope.launch {
            val downloadImage = downloadTouchIcon(url)
            // Report the result on the callback dispatcher
            withContext(dispatcherProvider.main()) {
                if (downloadImage != null) {
                    statusCallback?.onDownloadComplete(downloadImage)
                } else {
                    // The same code 0 is sent for offline, empty URL, bad status, decode failure
                    // and exceptions alike.
                    statusCallback?.onDownloadFailure(0)
                }
            }
        }
    }

    private fun downloadTouchIcon(url: String?): Bitmap? {
        // Returns before any network work, so the listener still gets a failure.
        if (!networkUtils.isNetworkConnected || url.isNullOrEmpty()) {
            return null
        }
        var bitmap: Bitmap? = null
        var inputStream: BufferedInputStream? = null
        var connection: HttpURLConnection? = null
        try {
            downloadHelper.useDefaultSslSocketFactory()
            connection = openConnection(urlProvider.toUrl(url))
            if (connection != null) {
                // For an error status, reading inputStream throws, and the IOException handler
                // below catches it.
                inputStream = BufferedInputStream(connection.inputStream)
                val responseCode = connection.responseCode
                logger.info("[DownloadTouchIconTask][downloadTouchIcon][Response] responseCode: $responseCode")
                // Decode only on a full (200) or partial (206) response
                if (responseCode == 200 || responseCode == 206) {
                    // decodeStream returns null for bytes it cannot decode, which also ends as a
                    // failure.
                    bitmap = BitmapFactory.decodeStream(inputStream)
                }
            }
        } catch (oOM: OutOfMemoryError) {
            logger.error("OutOfMemoryError: ", oOM,true)
        } catch (socEx: SocketException) {
            logger.error("SocketException: ", socEx,true)
        } catch (ioex: IOException) {
            logger.error("IOException: ", ioex,true)
        } catch (ex: Exception) {
            logger.error("Exception:", ex, true)
        } finally {
            // Runs on success and failure; the bitmap is fully decoded before the stream is
            // closed.
            try {
                connection?.let {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                logger.error("IOException: ", e, true)
            }
            try {
                inputStream?.let {
                    inputStream.close()
                }
            } catch (e: IOException) {
                logger.error("IOException: ", e, true)
            }
        }
        return bitmap
    }

    private fun openConnection(url: URL): HttpURLConnection? {
        var connection: HttpURLConnection? = null
        // This static flag applies to every HttpURLConnection in the process, not just this one.
        HttpURLConnection.setFollowRedirects(true)
        try {
            connection = url.openConnection() as HttpURLConnection
            connection.doOutput = false
            connection.instanceFollowRedirects = true
            // Timeouts are in milliseconds: 20 seconds to read, 5 seconds to connect.
            connection.readTimeout = 20000
            connection.setRequestProperty("Connection", "keep-alive")
            connection.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:16.0) Gecko/20100101 Firefox/16.0")
            connection.requestMethod = "GET"
            connection.connectTimeout = 5000
        } catch (ex: Exception) {
            // If the cast fails, null is returned and downloadTouchIcon skips the request.
            logger.error("Exception:", ex, true)
        }

        return connection
    }
}
