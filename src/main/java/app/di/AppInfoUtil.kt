package app.di

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import app.core.XTSApplication
import app.ipc.model.SftpConfig
import app.ixlavex.HttpClient
import java.net.URL
import java.security.Security
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.json.JSONObject
import storage.KeyValueStore
import ixlavex.logging.AsyncLogger

object AppInfoUtil {
    const val TAG = "XTremeSocket"

    // The setting surf.sftp.metadataUrl points runs at this machine.
    val SFTP_METADATA_URL: String get() = System.getProperty("surf.sftp.metadataUrl", "https://services.vendor.example/sftp/metadata.json")

    fun getLibraryVersion(): String = "2026.0.0.92"

    fun getFirstInstallTime(context: Context): Long {
        val pm = XTSApplication.client.httpClientContext
        return pm.getPackageInfo2(context.packageName, 0).firstInstallTime
    }

    fun getModel() : String {
        return Build.MODEL ?: "unknown"
    }

    fun getManufacturer() : String {
        return Build.MANUFACTURER ?: "unknown"
    }

    fun getVersionInfo(context: Context, pkg: String = context.packageName): Pair<Int, String?> {
        val pm = XTSApplication.client.httpClientContext
        val info = pm.getPackageInfo2(pkg, 0)
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            // longVersionCode keeps versionCodeMajor in its upper 32 bits; toInt keeps only the
            // lower versionCode.
            info.longVersionCode.toInt() else
            @Suppress("DEPRECATION") info.versionCode
        return Pair(versionCode, info.versionName)
    }

    fun getVersionCode(context: Context, pkg: String = context.packageName): Int {
        return getVersionInfo(context, pkg).first
    }

    fun getVersionName(context: Context, pkg: String = context.packageName): String? {
        return getVersionInfo(context, pkg).second
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        return try {
            // On API 26+ the value differs per signing key and user.
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            AsyncLogger.warn(TAG, "getAndroidID: Build file name issue for androidId : $e")
            "Not available"
        }
    }

    /**
     * Returns the app label (display name) of this app's package.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppLabel(context: Context): String {
        val pm = context.packageManager
        val appInfo = pm.getApplicationInfo(context.packageName, 0)
        return pm.getApplicationLabel(appInfo).toString()
    }

    /**
     * Returns the raw last-upload epoch from persistent storage.
     */
    fun getLastLogUploadTime(): Long =
        KeyValueStore.getLong("lastLogUpload") ?: 0L

    /**
     * Updates the persisted last-upload epoch.  Defaults to [System.currentTimeMillis].
     */
    fun setLastLogUploadTime(epochMs: Long = System.currentTimeMillis()) =
        KeyValueStore.putLong("lastLogUpload", epochMs)

    /**
     * Returns `true` when the milliseconds elapsed since the last upload recorded in
     * persistent storage exceed [uploadFrequencyMs].
     */
    fun isLogUploadDue(uploadFrequencyMs: Int): Boolean {
        // getLastLogUploadTime gives 0 when nothing is stored, so a first check measures from the
        // epoch.
        val diffMs = System.currentTimeMillis() - getLastLogUploadTime()
        return diffMs > uploadFrequencyMs
    }

    /**
     * XORs the Base64-decoded bytes of the two parts and returns the result as a string.
     */
    fun xorDecode(xorPart1: String, xorPart2: String): String {
        val bytes1 = Base64.decode(xorPart1, Base64.DEFAULT)
        val bytes2 = Base64.decode(xorPart2, Base64.DEFAULT)
        // Output length follows the first part. The second part must be at least as long, or
        // indexing throws.
        val xored = ByteArray(bytes1.size)
        for (i in bytes1.indices) {
            xored[i] = (bytes1[i].toInt() xor bytes2[i].toInt()).toByte()
        }
        // Uses the platform default charset, which is UTF-8 on Android.
        return String(xored)
    }

    /** Formats the current date and time using the given [pattern]. */
    fun formatDate(pattern: String = "yyyy_MM_dd_HH_mm_ss"): String =
        SimpleDateFormat(pattern, Locale.US).format(Calendar.getInstance().time)

    /**
     * Replaces a registered "BC" provider that is not the full Bouncy Castle provider
     * with the full one at the highest priority.
     */
    fun registerBouncyCastle() {
        // Nothing happens when no BC provider is registered at all.
        val existing = Security.getProvider("BC") ?: return
        // Exact class match, so a subclass is still replaced.
        if (existing.javaClass == BouncyCastleProvider::class.java) {
            return
        }
        // Must remove first: insertProviderAt does nothing for a name that is already registered.
        Security.removeProvider("BC")
        Security.insertProviderAt(BouncyCastleProvider(), 1)
    }

    /**
     * Fetches SFTP server configuration from [SFTP_METADATA_URL].
     *
     * The response JSON must contain at minimum:
     * - {"hostName": "<value>", "hostPort": <value>}
     *
     * Returns null if the request fails.
     */
    @annotations.BlockingCall
    @Throws(InterruptedException::class)
    fun fetchSftpConfig(): SftpConfig? = runBlocking(Dispatchers.IO) {
        // Any failure yields null, including a missing key or a non-numeric port.
        try {

            // The !! turns an empty load result into an exception, which the catch below turns
            // into null.
            val json = JSONObject(HttpClient.fetchText(URL(SFTP_METADATA_URL))!!)

            SftpConfig(
                host = json.get("hostName").toString(),
                port = Integer.parseInt(json.get("hostPort").toString())
            )

        } catch (e: Exception) {
            AsyncLogger.error(TAG, "Failed to get SFTP server configuration via HTTP $e")
            null
        }

    }
}
