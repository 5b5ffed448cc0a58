/*
 * Reads this device's identity from a device-management agent's content provider.
 * findMcAgentPackageName finds the installed agent package, and buildAuthorityUri maps that
 * package's suffix to a provider authority. queryDeviceInfo then queries
 * "<authority>.deviceInfo/<path>", and readCursor turns key/value rows into the map that
 * getDeviceInfo reads. Nothing is cached, so every query rescans the installed packages. A missing
 * agent, an unknown suffix or a failed query each end as an empty map, which getDeviceInfo turns
 * into empty strings.
 */
package app.ixlavex

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import app.core.XTSApplication
import javax.inject.Inject
import javax.inject.Singleton
import ixlavex.logging.AsyncLogger

@Singleton
class McUtils @Inject constructor(
  private val application: XTSApplication,
) {
  private val baseUri = "content://net.quaritor.mobicontrol"

  data class McDeviceInfo(
    val deviceId: String,
    val deviceName: String,
  )

  fun getDeviceInfo(): McDeviceInfo {
    val m = queryDeviceInfoMap("device_info")
    /**
     * A key the provider does not return becomes an empty string rather than null.
     */
    val id = m["deviceId"] ?: ""
    val name = m["deviceName"] ?: ""
    return McDeviceInfo(id, name)
  }

  fun findMcAgentPackageName(
    app: String,
  ): String? {
    val mcStarterPkg = "net.quaritor.mobicontrol${app}"
    val excluded = setOf(
      ".androidplus",
      ".enterprise",
      ".programmer",
      ".plugin",
      ".installer",
      ".test"
    )

    // Takes the first installed package whose name contains "net.quaritor.mobicontrol" plus app and
    // has none of the excluded suffixes. The sequence is lazy, so only names up to that first
    // match are logged. The package manager's list order decides which package wins when several
    // match.
    val mcPkg = getInstalledPackages2(0)
      .asSequence()
      .map { it.packageName }
      .filter { pkg -> mcStarterPkg in pkg && excluded.none { sfx -> pkg.endsWith(sfx) } }
      .onEach { AsyncLogger.debug("XTremeSocket", "Package name: $it") }
      .firstOrNull()
    return mcPkg
  }

  /**
   * Android 13 and later take a PackageInfoFlags object; older versions use the deprecated Int
   * overload with the same flag bits.
   */
  fun getInstalledPackages2(flags: Int = 0): MutableList<PackageInfo> {
    val pm = application.context.packageManager
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
      @Suppress("DEPRECATION") pm.getInstalledPackages(flags)
    }
  }

  private fun buildAuthorityUri(): String? {
    val mcPkg = findMcAgentPackageName("")
    if (mcPkg == null) return null
    val authorityUri = when {
      // Example: a package ending in ".elm.samsung" yields the base plus ".elm", so the query URI
      // becomes "<base>.elm.deviceInfo/<path>".
      mcPkg.endsWith(".elm") || mcPkg.endsWith(".elm.samsung") -> "${baseUri}.elm"
      mcPkg.endsWith(".androidwork") -> "${baseUri}.afw"
      mcPkg.endsWith("") -> baseUri
      else -> null
    }
    return authorityUri
  }

  fun queryDeviceInfo(
    path: String,
    projection: Array<String>?,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
  ): Cursor? {
    AsyncLogger.debug("XTremeSocket", "requestMcDeviceInfo")
    val authorityUri = buildAuthorityUri()
    if (authorityUri == null) return null
    AsyncLogger.debug("XTremeSocket", "Authority:$authorityUri")
    try {
      // Any exception from the resolver is logged and turned into null, so callers only have to
      // handle a null cursor.
      return application.context.contentResolver.query(
        Uri
          .parse("${authorityUri}.deviceInfo/$path"),
        projection, selection, selectionArgs, null
      )
    } catch (e: Exception) {
      AsyncLogger.debug("XTremeSocket", "requestMcDeviceInfo${e.message}")
      return null
    }
  }

  /**
   * The default projection puts the key in column 0 and the value in column 1, which is the column
   * order readCursor reads.
   */
  fun queryDeviceInfoMap(
    path: String,
    projection: Array<String> = arrayOf("device_info_key", "device_info_value"),
  ): Map<String, String> {
    // Map 전용 기본 projection

    return queryDeviceInfo(path, projection)
      ?.let { readCursor(it) }      // Cursor → Map 변환 (use 로 자동 close)
      ?: emptyMap()
  }

  fun readCursor(cursor: Cursor): Map<String, String> {
    // use closes the cursor even if reading a row throws.
    cursor.use {
      val map = mutableMapOf<String, String>()
      while (it.moveToNext()) {
        // Rows with a null key or value are skipped, and a repeated key keeps the value from its
        // last row.
        if (it.isNull(0) || it.isNull(1)) continue
        val k = it.getString(0)   // key 컬럼
        val v = it.getString(1)   // value 컬럼
        map[k] = v
      }
      return map
    }
  }
}
