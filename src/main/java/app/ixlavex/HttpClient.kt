/*
 * Performs one blocking GET with 5-second connect and read timeouts and returns the body as text,
 * or null on any failure, including a non-200 status.
 */
package app.ixlavex

import ixlavex.logging.AsyncLogger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object HttpClient {
    const val TAG = "XTremeSocket"
    const val METHOD_GET = "GET"
    const val TIMEOUT_MS = 5000

    fun fetchText(url: URL): String? {
        var connection: HttpURLConnection? = null

        return try {
            connection = url.openConnection() as HttpURLConnection

            with(connection) {
                requestMethod = METHOD_GET
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
            }

            // Non-200 codes are thrown into the catch so they are logged and return null like
            // other errors. readLines drops line breaks, so a multi-line body comes back as one
            // joined line.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
                    reader.readLines().joinToString("")
                }
            } else {
                throw IOException("Error: ${connection.responseCode}")
            }
        } catch (e: Exception) {
            AsyncLogger.error(TAG, "HttpClient: Error during GET request: ${e.message}")
            null
        } finally {
            // Runs after both success and failure, releasing the connection.
            connection?.disconnect()
        }
    }
}
