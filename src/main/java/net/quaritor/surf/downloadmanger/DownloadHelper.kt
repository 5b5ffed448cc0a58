/*
 * Supports downloads by decoding stored credentials, building an OkHttp client builder, choosing
 * file names and writing Base64 data-URL content to disk. Credentials are decrypted and then
 * Base64-decoded before being handed to an NTLM authenticator or a Credentials object.
 * Content-Disposition names pass from getFileNameFromContentDisposition through parseFilename,
 * decodeEncodedFilename and getLastPathSegment. Extension filtering runs isExcludedExtension, then
 * matchesPattern, then buildFilterPattern, which rebuilds the regex from the profile setting on
 * every call. makeUniqueFile stores the chosen full path in the item's mimeType field, and
 * writeDecodedPayload later opens that same field as its output path.
 */
package net.quaritor.surf.downloadmanger

import android.content.Context
import android.content.Intent
import android.util.Base64
import android.webkit.URLUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.burgstaller.okhttp.digest.Credentials
import download.dao.ContentDownloadDao
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.security.KeyStore
import java.security.SecureRandom

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.inject.Inject
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.encryption.EncodingType
import net.quaritor.surf.encryption.EncryptionUtil
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.DownloadItem
import net.quaritor.surf.models.EncodedCredentials
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.utils.CommonUtils
import net.quaritor.surf.utils.IoUtils
import net.quaritor.surf.utils.SurfFileUtils
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

/**
 * The preference manager supplies the download directory and a key manager password, the DAO
 * reports stored downloads by path or by URL plus name, appSettings holds the excluded formats and
 * encryptionUtil decodes encoded file names.
 */
class DownloadHelper @Inject constructor(
    private val mcPreferenceManager: AgentPreferenceManager,
    private val contentDownloadDao: ContentDownloadDao,
    private val appSettings: AppSettings,
    private val encryptionUtil: EncryptionUtil
) {

    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Builds a {@link NtlmAuthenticator} backed by credentials stored (and
     * encrypted) in {@link EncodedCredentials}.
     */
    fun buildNtlmAuthenticator(authHeaderValue: EncodedCredentials, encryptionUtil: EncryptionUtil): NtlmAuthenticator {
        // The stored value is decrypted first and only the result is Base64-decoded, so both steps
        // must stay in this order.
        val plainUserName = Base64.decode(encryptionUtil.decrypt(authHeaderValue.encodedUser), Base64.DEFAULT)
        // The decoded text is split into user_name and user_domain entries; a missing entry
        // becomes an empty string rather than null.
        val userProperties: HashMap<String, String> = CommonUtils.parseDomainUser(String(plainUserName))
        val strUserName = userProperties["user_name"]?:""
        val strPwd = String(Base64.decode(encryptionUtil.decrypt(authHeaderValue.encodedPassword), Base64.DEFAULT))
        val strDomain = userProperties["user_domain"] ?: ""
        return NtlmAuthenticator(strUserName, strPwd, strDomain, "")
    }

    /**
     * Builds credentials from the encoded user id and password
     */
    fun buildCredentials(authHeaderValue: EncodedCredentials, encryptionUtil: EncryptionUtil): Credentials {
        // Uses the same decrypt-then-decode steps as the NTLM path, but keeps the whole user
        // string without splitting off a domain.
        val userName = String(Base64.decode(encryptionUtil.decrypt(authHeaderValue.encodedUser), Base64.DEFAULT))
        val password = String(Base64.decode(encryptionUtil.decrypt(authHeaderValue.encodedPassword), Base64.DEFAULT))
        return Credentials(userName, password)
    }

    /**
     * Verifies whether the download item category type is unknown.
     */
    fun isUnknownFileType(urlToCheck: String?): Boolean {
        return SurfFileUtils.getUrlCategoryName(urlToCheck) == "Unknown"
    }

    /**
     * Checks whether the extension of the file url matches the profile's excluded file formats
     */
    @Synchronized
    fun isExcludedExtension(fileUrl: String): Boolean {
        var extensionExcluded = false
        // A profile without the filter, like an empty filter, excludes nothing.
        val filterExtension: String = appSettings.config.browserConfig.excludedFileFormats ?: ""

        //generic way to filter the extension of the url.
        if (filterExtension.isNotEmpty()) {
            // The last dot anywhere in the URL is used, so the matched text is the whole
            // remainder: "a/b.pdf?v=2" yields ".pdf?v=2", which the full-match pattern for "*.pdf"
            // does not match.
            val dotExtensionIndex = fileUrl.lastIndexOf(".")
            if (dotExtensionIndex > -1) {
                val suspectedExtension = fileUrl.substring(dotExtensionIndex)
                extensionExcluded = matchesPattern(suspectedExtension, filterExtension)
            }
        }
        return extensionExcluded
    }


    /**
     * @return True when the file is already present in the source.
     */
    fun isFileAvailable(file: DownloadItem, fileName: String, filePath: String): Boolean {
        // Either check alone is enough: a stored record with the same URL and name, or any file
        // already at the path.
        return contentDownloadDao.hasContentUrlAndFilename(file.url, fileName) || File(filePath).exists()
    }


    /**
     * Appends a -(n) counter to the file name until neither a file on disk
     * nor a stored download uses the resulting name.
     */
    @Synchronized
    fun makeUniqueFile(context: Context?, file: DownloadItem): DownloadItem {
        var fileName = file.description
        var name = fileName
        var ext = ""
        // "a.b.pdf" splits at the last dot into name "a.b" and ext ".pdf"; a name without a dot
        // keeps an empty ext.
        val periodIdx = fileName.lastIndexOf(".")

        if (periodIdx > -1) {
            name = fileName.substring(0, periodIdx)
        }

        if (periodIdx != -1) {
            ext = fileName.substring(periodIdx)
        }
        val dir = IoUtils.getDownloadDirectory(file, context, mcPreferenceManager)
        var newFile: File
        // Counting starts at 1 even when the original name is free, so "report.pdf" always becomes
        // at least "report-(1).pdf".
        var num = INITIAL_INDEX
        do {
            fileName = name + "-(" + num++ + ")" + ext
            // The directory and name are joined by plain concatenation, so the directory string
            // needs its trailing separator.
            newFile = File(dir + fileName)
            // The full path is written into mimeType; writeDecodedPayload later opens this field
            // as the output file.
            file.mimeType = dir + fileName
            file.description = fileName
            // When the new path equals coverUrl, the DAO lookups are skipped and only a file on
            // disk forces the next number.
            val isSameUrl = file.mimeType == file.coverUrl
        } while (newFile.exists() || !isSameUrl && (contentDownloadDao.hasContentPath(file.mimeType)
                    || contentDownloadDao.hasContentUrlAndFilename(file.url, file.description)))
        // The passed item is changed in place and returned as the same instance.
        return file
    }

    /**
     * Given a {@link URL} we extract the the schema and the host and generate
     * a <code>schema://host</code> representation string.
     */
    fun getBaseUrl(url: URL): String {
        return url.protocol + SCHEME_SEPARATOR + url.host
    }

    /**
     * Builds the HttpClient
     */
    fun createHttpClientBuilder(): OkHttpClient.Builder {
        try {
            // The factory is initialised with a null KeyStore, so it uses the platform's default
            // trust store.
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)
            // first throws if no X509TrustManager exists; the catch below then returns a plain
            // builder.
            val trustManager = tmf.trustManagers.first { it is X509TrustManager } as X509TrustManager
            val trustManagers = arrayOf<TrustManager>(trustManager)
            val sslContext = SSLContext.getInstance("TLS")
            val kmf = KeyManagerFactory.getInstance("X509")
            kmf.init(KeyStore.getInstance(KeyStore.getDefaultType()), mcPreferenceManager.password)
            sslContext.init(kmf.keyManagers, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            return OkHttpClient.Builder()
                .readTimeout(TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslSocketFactory!!, trustManager)
                .connectionSpecs(
                    listOf(
                        ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS).allEnabledTlsVersions().allEnabledCipherSuites().build(),
                        ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build()
                    )
                )
        } catch (e: Exception) {
            logger.error("Exception:", e, false)
        }
        // Reached only after an exception, giving a builder with no custom timeout, socket factory
        // or connection specs.
        return OkHttpClient.Builder()
    }

    /**
     * Resolve file name from the url, content disposition and mimeType
     */
    fun resolveFileName(url: String?, contentDisposition: String?, mimeType: String?): String {
        if (url == null) return "default_filename"

        // "file.pdf#page=2" becomes "file.pdf" before the name is guessed.
        val cleanUrl = url.substringBefore('#') // strip the fragment
        return URLUtil.guessFileName(cleanUrl, contentDisposition, mimeType)
    }

    /**
     * Sends broadcast indicating downloag progress
     */
    fun sendProgressBroadcast(context: Context, isDownloaded: Boolean, downloadProgress: Int) {
        // Both states share one action; a finished download carries only finishLoading, otherwise
        // only the integer progress.
        val intent = Intent("progress_receiver")
        if (isDownloaded) {
            intent.putExtra("finishLoading", true)
        } else {
            intent.putExtra("progress", downloadProgress)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Retrieves filename of the file to be downloaded from content disposition
     */
    fun getFileNameFromContentDisposition(contentDispositionStr: String): String {
        logger.info("ContentDisposition: $contentDispositionStr", true)
        // Headers that are empty or never mention filename return an empty string without parsing.
        if (contentDispositionStr.isEmpty() or
            !contentDispositionStr.contains("filename")
        ) {
            return ""
        }
        try {
            val fileName = parseFilename(contentDispositionStr)
            if (fileName.isEmpty()) {
                return ""
            }
            return decodeEncodedFilename(fileName)
        } catch (e: Exception) {
            // Any parsing or decoding failure is logged and reported as an empty name.
            logger.error("Exception:", e, true)
        }
        return ""
    }

    /**
     * Decode file name
     */
    private fun decodeEncodedFilename(fileNameValue: String): String {
        var fileNameValue1 = fileNameValue
        var encodedData: String
        var encodingType = EncodingType.NONE
        var charset = ""

        // For "=?UTF-8?B?abc?=" the split gives ["=", "UTF-8", "B", "abc", "="], so index 1 is the
        // charset and index 3 the data.
        if (fileNameValue1.contains("?B?")) {
            encodingType = EncodingType.BASE_64
            val attributes = fileNameValue1.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
            if (attributes.size >= 4) {
                charset = attributes[1]
                fileNameValue1 = attributes[3]
            }
        } else if (fileNameValue1.contains("''")) {
            encodingType = EncodingType.URL
            val attributes = fileNameValue1.split("''".toRegex()).dropLastWhile { it.isEmpty() }
            if (attributes.size > 1) {
                charset = attributes[0]
                fileNameValue1 = attributes[1]
            }
        }
        encodedData = fileNameValue1

        encodedData = encryptionUtil.decode2(encodingType, encodedData, charset)
        // Quotes are removed after decoding, and then only the text after the last slash is kept,
        // so "dir/x.pdf" becomes "x.pdf".
        encodedData = encodedData.replace("\"", "")
        encodedData = getLastPathSegment(encodedData)
        return encodedData
    }

    private fun getLastPathSegment(url: String): String {
        val indexLastIndex = url.lastIndexOf("/")
        // The second condition can never be true because lastIndexOf is below length; a trailing
        // slash yields an empty string.
        return if (indexLastIndex < 0 || indexLastIndex >= url.length) {
            url
        } else {
            url.substring(indexLastIndex + 1)
        }
    }

    /**
     * Validate and parse file name
     */
    private fun parseFilename(contentDispositionStr: String): String {
        val contentDispositionSegments = contentDispositionStr.split(";").dropLastWhile { it.isEmpty() }
        // Segments are checked in header order and the first filename or filename* entry wins, so
        // in "attachment; filename=a.pdf; filename*=UTF-8''b.pdf" the result is "a.pdf".
        for (contentDispositionSegment in contentDispositionSegments) {
            val contentDispositionSegmentStripped = contentDispositionSegment.trim { it <= ' ' }
            if (contentDispositionSegmentStripped.startsWith("filename*=")
                || contentDispositionSegmentStripped.startsWith("filename=")
            ) {
                return contentDispositionSegmentStripped.replace("filename*=", "")
                    .replace("filename=", "")
                    .replace("\"", "")
            }
        }
        return ""
    }


    /**
     * Builds a case-insensitive pattern matching any of the comma-separated
     * extensions (such as *.pdf), or null when every file is allowed.
     */
    private fun buildFilterPattern(sourcePath: String): Pattern? {
        logger.debug("SourcePath :$sourcePath")
        // An empty setting or one containing "*.*" yields no pattern, which matchesPattern treats
        // as not excluded.
        if (sourcePath == "" || sourcePath.contains("*.*")) return null
        val allowedExtensions = sourcePath.split(",").dropLastWhile { it.isEmpty() }
        var pattern = CASE_INSENSITIVE_PREFIX
        for ((index, allowedExtension) in allowedExtensions.withIndex()) {
            // Each entry is trimmed and loses its first character: "*.pdf, *.doc" gives ".pdf" and
            // ".doc", building "(?i).*\.pdf|.*\.doc".
            val ext = allowedExtension.trim { it <= ' ' }.substring(1)
            pattern += ".*\\$ext"
            if (index != allowedExtensions.size - 1) {
                pattern += "|"
            }
        }
        return Pattern.compile(pattern)
    }

    private fun matchesPattern(stringToMatch: String, sourcePath: String): Boolean {
        val pattern = buildFilterPattern(sourcePath) ?: return false
        // matches() must cover the whole input, so the text has to end with one of the listed
        // extensions.
        return pattern.matcher(stringToMatch).matches()
    }

    /**
     * Save file from base64 encoded content
     */

    fun saveBase64Content(base64Contents: String?, file: DownloadItem, notification: DownloadNotification?): Boolean {
        // decode the base-64 data
        if (base64Contents.isNullOrEmpty()) {
            return false
        }

        // Expects data-URL form such as "data:image/png;base64,AAAA"; without the marker or with
        // nothing after it, false is returned.
        val payload = extractBase64Data(base64Contents) ?: return false

        // Out-of-memory, I/O and all other exceptions are logged and reported as false instead of
        // being thrown.
        return try {
            writeDecodedPayload(payload, file, notification)
            true
        } catch (e: OutOfMemoryError) {
            logger.error("OutOfMemoryError:", e, true)
            false
        } catch (e: IOException) {
            logger.error("IOException:", e, true)
            false
        } catch (e: Exception) {
            logger.error("Exception:", e, true)
            false
        }
    }

    /**
     * Extract base64 data
     */

    private fun extractBase64Data(content: String): String? {
        val segments = content
            .split(";base64,".toRegex())
            .dropLastWhile { it.isEmpty() }
        return segments.getOrNull(1)?.takeIf { it.isNotEmpty() }
    }


    private fun writeDecodedPayload(payload: String, file: DownloadItem, notification: DownloadNotification?) {
        // Update notification before heavy work
        notification?.updateTitle(file.description)
        // The output path is the item's mimeType field, filled by makeUniqueFile, and the stream
        // is closed by use even on failure.
        FileOutputStream(file.mimeType).use { outputStream ->
            var index = 0
            while (index < payload.length) {
                // CHUNK_SIZE is a multiple of 4, so chunks of a payload without line breaks split
                // only between whole Base64 groups and decode separately; minOf shortens the last
                // chunk.
                val end = minOf(index + CHUNK_SIZE, payload.length)
                val chunk = payload.substring(index, end)
                val chunkBytes = Base64.decode(chunk.toByteArray(), Base64.DEFAULT)
                outputStream.write(chunkBytes)
                index += CHUNK_SIZE
            }
            outputStream.flush()
        }
    }


    /**
     * Use default ssl context instead of custom context
     */
    fun useDefaultSslSocketFactory() {
        try {
            // Create a TrustManagerFactory with the default algorithm
            val tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())

            // Using null here initialises the TMF with the default trust store.
            tmf.init(null as KeyStore?)

            // Get hold of the default trust manager
            val trustManagers = tmf.trustManagers

            // Create an SSLSocketFactory that uses the default trust manager
            val sslContext = SSLContext.getInstance("TLS")
            // No key managers are given, so this context presents no client certificate.
            sslContext.init(null, trustManagers, java.security.SecureRandom())

            // Set the default SSL socket factory to the one we just created
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
        } catch (e: Exception) {
            // On failure only a warning is logged and the previous default factory stays in place.
            logger.warning("Exception:$e", true)
        }
    }

    companion object {
        /**
         * Used only as the OkHttp read timeout, in milliseconds.
         */
        private const val TIMEOUT_MS = 20_000
        /**
         * First suffix number tried by makeUniqueFile.
         */
        private const val INITIAL_INDEX = 1
        private const val CASE_INSENSITIVE_PREFIX = "(?i)"
        private const val SCHEME_SEPARATOR = "://"
        /**
         * Number of Base64 characters decoded and written per step.
         */
        private const val CHUNK_SIZE = 4096
    }
}
