/*
 * Holds helpers for a browser app: it syncs settings into the preference store, clears cookies and
 * storage, builds intents and routes tapped URLs to other apps. syncSettings copies user and
 * payload values into AgentPreferenceManager; clearStorageOnLaunch, clearTabsOnLaunch,
 * isMultipleTabsAllowed, fixDownloadLocation and the SecureWebView setters that applyScriptToTabs
 * calls all read keys from that store, so they see synced values only after syncSettings has run.
 * openUrl tests a URL against patterns in a fixed order and hands it to one private handler, which
 * reports whether it launched something. Error codes map to string resources, and print errors
 * become single-line log entries.
 */
package net.quaritor.surf.utils

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.provider.Browser
import android.provider.CalendarContract
import android.webkit.CookieManager
import android.webkit.WebStorage
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import app.settings.storage.PayloadSettingDao
import com.google.inject.Inject
import net.quaritor.surf.R
import net.quaritor.surf.controller.BrowserController
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.SessionState
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.ui.views.SecureWebView
import surf.tabs.TabManager
import tabs.TabsStorage
import userdao.UserSettingDao
import java.io.File
import java.net.URISyntaxException
import java.sql.Timestamp
import java.util.Date

/**
 * AppHelper class will have all kind of convenience APIs which will help to perform generic operations.
 */
class AppHelper

/**
 * AppHelper constructor.
 */
@Inject
constructor(
    val context: Context,
    private val appSettings: AppSettings,
    val mcPreferenceManager: AgentPreferenceManager,
) {
    // Shared by every method here; failures are logged here and not thrown to callers.
    private val logger: Logger = LoggerHolder.getLogger()

    // Accepts only the exact strings "1" (stores true) and "0" (stores false). Any other value,
    // such as "true", "2", null or empty, or an empty key, writes nothing and returns false. For
    // example, ("1", "HomeLoad") stores true and returns true.
    fun saveBooleanSetting(data: String?, key: String): Boolean {
        var status = false
        if (!data.isNullOrEmpty() && key.isNotEmpty()) {
            if (data == "1") {
                mcPreferenceManager.putBoolean2(key, true)
                status = true
            } else if (data == "0") {
                mcPreferenceManager.putBoolean2(key, false)
                status = true
            }
        }

        // Logged for every call, including rejected ones, so the log shows settings that were
        // ignored.
        logger.info("Saved: $status script: $key value: $data")
        return status
    }

    // The command strings are the same keys that syncSettings writes. Each open tab's
    // SecureWebView gets the matching setter called on it; an unknown command changes nothing but
    // is still logged as applied.
    fun applyScriptToTabs(command: String) {
        if (command.isNotEmpty()) {
            try {
                // The count is read once, so tabs opened while the loop runs are not visited.
                val tabsCount = TabManager.getTabCount()
                for (i in 0 until tabsCount) {
                    val view = TabManager.getTabView(i)
                    if (view != null) {
                        // If a tab's view is not a SecureWebView, this cast throws; the catch
                        // below ends the loop, and later tabs keep their old state.
                        val webView = view as SecureWebView

                        when (command) {
                            "BROWSERZOOMLEVEL" -> webView.setInitialScale()
                            "USERAGENT" -> webView.setUserAgent()
                            "ALLOWPROGLOVE" -> webView.applyValtaLorScript()
                            "ENABLETHIRDPARTYCOOKIES" -> webView.setThirdPartyCookiesState()
                            "DISABLEBROWSERZOOMGESTURE" -> webView.setZoomGestureState()
                            "DISABLEMEDIAAUTOPLAY" -> webView.setMediaAutoPlayState()
                        }
                    }
                }
                logger.info("Script <$command> applied to all tabs")
            } catch (e: Exception) {
                // Any failure ends up here, so a caller cannot tell whether the command was
                // applied.
                logger.error("Exception is $e")
            }
        }
    }

    /**
     * Returns 1 when the browser setting is enabled, otherwise the default mode.
     */
    fun getDisplayMode(): Int {
        // Reads isAccessToUntrustedWebsitesDisabled from the browser config: when it is set the
        // result is 1, otherwise defaultValue, which is 2.
        return if (isFeatureEnabled) {
            1
        } else {
            defaultValue
        }
    }

    // removeAllCookies gets a null callback, so it does not wait for the removal to finish; flush
    // writes the cookie store's current state to storage.
    fun clearCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    fun clearCookiesIfEnabled(): Boolean {
        // Returns false without clearing anything when config or browserConfig is null. It returns
        // true only when it actually cleared the cookies.
        val browserSettings = appSettings.config?.browserConfig ?: return false
        return if (browserSettings.isClearCookiesOnLaunch) {
            clearCookies()
            true
        } else {
            false
        }
    }

    /**
     * Clears WebStorage.
     */
    fun clearWebStorage() {
        // Deletes the web storage data of every origin held by the WebView, not just the current
        // page's.
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * Clears storage on launch if the setting is enabled.
     */
    fun clearStorageOnLaunch() {
        // The key is filled from the payload settings by syncSettings; if it is absent, the
        // default false leaves storage alone.
        val shouldClearStorage =
            mcPreferenceManager.getBoolean("CLEARJAVASCRIPTSTORAGEONLAUNCH", false)
        logger.debug(
            "clearStorageOnLaunch: $shouldClearStorage",
            false,
        )
        if (shouldClearStorage) {
            clearWebStorage()
        }
    }

    /**
     * Clears tabs on launch if the setting is enabled.
     */
    fun clearTabsOnLaunch(tabDao: TabsStorage) {
        // Saved tabs survive only when restore_tabs is true; a missing preference counts as false,
        // so the tabs are cleared.
        if (!mcPreferenceManager.getBoolean("restore_tabs", false)) {
            tabDao.clearUserTabs()
        }
    }

    /**
     * Returns the current AppSettings.
     */
    fun getAppSettingsValue(): AppSettings {
        // Returns the injected instance itself, so a caller that changes it also changes what this
        // helper reads.
        return this.appSettings
    }

    // ACTION_SENDTO with a bare "mailto:" data URI limits the chooser to email apps. The recipient
    // goes into EXTRA_EMAIL as a one-element array, as that extra expects.
    fun buildMailIntent(mailTo: MailTo): Intent {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
        intent.putExtra(Intent.EXTRA_CC, mailTo.cc)
        // NEW_TASK lets the intent be started from a non-Activity context, such as the injected
        // application context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    /**
     * Returns current timestamp
     */
    val timestamp: String
        get() {
            // Timestamp.toString gives a local-time string in the JDBC yyyy-mm-dd
            // hh:mm:ss.fffffffff form, which sorts in time order as text.
            val date = Date()
            val time = Timestamp(date.time)
            return time.toString()
        }

    /**
     * Maps a user agent setting to the user agent string to use; null means the WebView default.
     */
    fun formatUserAgent(userAgent: String?): String? {
        // "Chrome" picks the desktop or the mobile string from the current context's screen size.
        // "Desktop" uses a fixed string. "Default", an empty string and null (through the else
        // branch) all give null. Any other value, such as "MyAgent/1.0", is returned unchanged as
        // a custom agent.
        return when (userAgent) {
            "Chrome" -> if (ViewUtility.isLargeScreen(BrowserGlobals.getCurrentContext())) {
                BrowserGlobals.chromeDesktopUserAgent
            } else {
                BrowserGlobals.chromeMobileUserAgent
            }
            "Desktop" -> "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0"
            "Default", "" -> null
            else -> userAgent
        }
    }

    // Used only by getDisplayMode.
    private val isFeatureEnabled: Boolean get() = this.appSettings.config.browserConfig.isAccessToUntrustedWebsitesDisabled
    private val defaultValue: Int get() = 2

    // Rules are tested top to bottom and the first match wins. The mailto, intent and tel tests
    // match anywhere in the URL, not only as a scheme. The result is false when no rule launched
    // anything or when a handler threw.
    fun openUrl(context: Context, url: String, browserController: BrowserController?): Boolean {
        var executionStatus = false
        try {
            when {
                url.contains("mailto:") -> executionStatus = handleMailto(context, url)
                url.contains("intent://") -> executionStatus = handleIntentUrl(context, url, browserController)
                url.contains("tel:") -> {
                    // A tel link is reported as handled even when browserController is null and
                    // nothing happens.
                    browserController?.protocolHandle(Uri.parse(url))
                    executionStatus = true
                }

                // Any URL starting with "cap" opens the calendar at the current time; the rest of
                // the URL is ignored.
                url.startsWith("cap") -> executionStatus = openCalendar(context)
                // Store, map and earth URLs go only to their own app. If that app is missing,
                // resolveActivity returns null and the result is false, with no fallback to the
                // browser.
                containsAny(url, "https://play.google.com", "http://play.google.com", "market://") -> executionStatus = openInPackage(context, url, PLAY_STORE_PACKAGE)
                containsAny(url, "https://maps.google.", "http://maps.google.", "geo:") -> executionStatus = openInPackage(context, url, MAPS_PACKAGE)
                containsAny(url, "https://earth.google.", "http://earth.google.") -> executionStatus = openInPackage(context, url, EARTH_PACKAGE)

                else -> executionStatus = openInBrowser(context, url)
            }
        } catch (e: Exception) {
            // This also catches exceptions thrown by the handlers, such as a failed startActivity,
            // so executionStatus keeps its false value.
            logger.logException("Exception:", e, true)
        }
        return executionStatus
    }

    /**
     * Receive preference setting from user preferences
     */
    fun syncSettings(
        userSettingDao: UserSettingDao,
        payloadSettingDao: PayloadSettingDao,
    ) {
        // User-level values come from userSettingDao and policy values from payloadSettingDao;
        // each key falls back to the default given here when it is absent.
        mcPreferenceManager.putString2(
            "text_scaling",
            userSettingDao.getStringPref("text_scaling", "100"),
        )
        mcPreferenceManager.putBoolean2(
            "hide_header_footer",
            userSettingDao.getBooleanPref("hide_header_footer", true),
        )
        mcPreferenceManager.putBoolean2(
            "full_screen",
            userSettingDao.getBooleanPref("full_screen", false),
        )
        mcPreferenceManager.putBoolean2(
            "restore_tabs",
            userSettingDao.getBooleanPref("restore_tabs", false),
        )
        mcPreferenceManager.putBoolean2(
            "url_suggestions",
            userSettingDao.getBooleanPref("url_suggestions", true),
        )
        mcPreferenceManager.putString2(
            "download_location",
            userSettingDao.getStringPref("download_location", IoUtils.getDefaultFolderPath() + BrowserGlobals.getSavedCount()),
        )
        mcPreferenceManager.putBoolean2(
            "HomeLoad",
            userSettingDao.getBooleanPref("HomeLoad", false),
        )
        mcPreferenceManager.putBoolean2(
            "auto_open_downloaded_files",
            userSettingDao.getBooleanPref("auto_open_downloaded_files", false),
        )
        // Written before the open_links decision below, because isMultipleTabsAllowed reads this
        // key back from mcPreferenceManager.
        mcPreferenceManager.putBoolean2(
            "ALLOWMULTIPLETABSINKIOSK",
            payloadSettingDao.getBooleanPref("ALLOWMULTIPLETABSINKIOSK", false),
        )

        // If it can be kiosk mode and allowed to open multiple tabs then open links will be true(user settings page)
        // If Kiosk mode is enabled then open links should be false until it not allowed to open multiple tabs (DPC settings)
        if (appSettings.config.browserConfig.isKioskModeEnabled && !isMultipleTabsAllowed()) {
            // In kiosk mode without multiple tabs, open_links is forced to false whatever the user
            // chose.
            mcPreferenceManager.putBoolean2(
                "open_links",
                false,
            )
        } else {
            mcPreferenceManager.putBoolean2(
                "open_links",
                userSettingDao.getBooleanPref("open_links", true),
            )
        }
        mcPreferenceManager.putBoolean2(
            "DISABLEBROWSERZOOMGESTURE",
            payloadSettingDao.getBooleanPref("DISABLEBROWSERZOOMGESTURE", false),
        )
        mcPreferenceManager.putString2(
            "BROWSERZOOMLEVEL",
            payloadSettingDao.getStringPref("BROWSERZOOMLEVEL", "100"),
        )
        mcPreferenceManager.putBoolean2(
            "ENABLETHIRDPARTYCOOKIES",
            payloadSettingDao.getBooleanPref("ENABLETHIRDPARTYCOOKIES", false),
        )
        mcPreferenceManager.putBoolean2(
            "DISABLEMEDIAAUTOPLAY",
            payloadSettingDao.getBooleanPref("DISABLEMEDIAAUTOPLAY", true),
        )
        mcPreferenceManager.putBoolean2(
            "DISABLEPULLTOREFRESH",
            payloadSettingDao.getBooleanPref("DISABLEPULLTOREFRESH", false),
        )
        mcPreferenceManager.putBoolean2(
            "CLEARJAVASCRIPTSTORAGEONLAUNCH",
            payloadSettingDao.getBooleanPref("CLEARJAVASCRIPTSTORAGEONLAUNCH", false),
        )
        mcPreferenceManager.putBoolean2(
            "ALLOWPROGLOVE",
            payloadSettingDao.getBooleanPref("ALLOWPROGLOVE", false),
        )
        mcPreferenceManager.putBoolean2(
            "DISABLEAPPENDINGENTERONSCAN",
            payloadSettingDao.getBooleanPref("DISABLEAPPENDINGENTERONSCAN", false),
        )
        mcPreferenceManager.putBoolean2(
            "OPENDEEPLINKSINSAMETAB",
            payloadSettingDao.getBooleanPref("OPENDEEPLINKSINSAMETAB", false),
        )
        // A null default leaves USERAGENT unset, and formatUserAgent maps null to the WebView
        // default.
        mcPreferenceManager.putString2(
            "USERAGENT",
            payloadSettingDao.getStringPref("USERAGENT", null),
        )
        mcPreferenceManager.putBoolean2(
            "ENABLESENDDEVICEREPORT",
            payloadSettingDao.getBooleanPref("ENABLESENDDEVICEREPORT", false),
        )
    }

    /**
     * On Android 11 and newer, resets the stored download location when it is not inside
     * the current download directory.
     *
     * @param userSettingDao store of the user preference values
     */
    fun fixDownloadLocation(userSettingDao: UserSettingDao) {
        // Runs only on API 30 (Android 11) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val downloadLocation =
                mcPreferenceManager.getString("download_location", "")
            val newPath = StorageMigrationUtils.getDownloadDirectory().absolutePath
            // The stored location counts as current when the download directory's path appears
            // anywhere in it; the empty default never matches, so an unset location is always
            // rewritten.
            if (!downloadLocation.contains(newPath)) {
                // Passing true makes updateDownloadLocation write the current setting and skip its
                // comparisons.
                updateDownloadLocation(userSettingDao, BrowserGlobals.getSavedCount(), true)
            }
        }
    }

    /**
     * Function to update the download location
     *
     * @param userSettingDao store of the user preference values
     * @param savedCount  counter of location record if there are more than one location
     * @param forceToUpdate parameter which helps us to forcefully update the download location
     */
    fun updateDownloadLocation(userSettingDao: UserSettingDao, savedCount: Int, forceToUpdate: Boolean) {
        var downloadSavePath = ""
        // The configured sub-path is taken from connectionHost.message when that is present and
        // non-empty.
        val downloadConfig = appSettings.config.connectionHost
        if (downloadConfig != null && downloadConfig.message.isNotEmpty()) {
            downloadSavePath = downloadConfig.message
        }
        // With directory D, a message of "/Reports" gives D/Reports, and "Reports" gets a
        // separator added for the same result. An empty message gives D followed by a trailing
        // separator.
        val fullPath =
            if (downloadSavePath.startsWith("/")) {
                StorageMigrationUtils.getDownloadDirectory().toString() + downloadSavePath
            } else {
                StorageMigrationUtils.getDownloadDirectory().toString() + File.separator + downloadSavePath
            }

        if (hasValidDownloadPath(appSettings.config)) {
            // When hasValidDownloadPath is true, fullPath is stored for savedCount with no further
            // checks, even when the message is empty.
            userSettingDao.saveUserSetting(
                "download_location",
                fullPath,
                savedCount,
            )
        } else {
            val finalPath: String =
                if (downloadSavePath.isEmpty()) {
                    // With no configured path, the default folder path with savedCount appended
                    // replaces the bare directory.
                    IoUtils.getDefaultFolderPath() + savedCount
                } else {
                    fullPath
                }

            if (forceToUpdate) {
                // A forced update writes the current setting and returns before any stored record
                // is read.
                userSettingDao.saveCurrentUserSetting("download_location", finalPath)
                return
            }
            val downloadInfo = userSettingDao.getSetting(
                savedCount,
                "download_location",
            )
            if (downloadInfo == null) {
                // With no stored record for this count, the derived path is saved.
                userSettingDao.saveUserSetting(
                    "download_location",
                    finalPath,
                    savedCount,
                )
            } else {
                if (downloadSavePath.isEmpty()) {
                    // With an existing record and no configured path, the record is saved again
                    // from its own fields and finalPath is not applied.
                    userSettingDao.saveUserSetting(
                        "download_location",
                        downloadInfo.mimeType,
                        savedCount,
                    )
                    return
                }
                // The comparison ignores case. For example, finalPath D/Reports with a stored
                // savePath of "reports" counts as a match, so nothing is written.
                if (!finalPath.endsWith(downloadInfo.savePath, true)) {
                    userSettingDao.saveUserSetting(
                        "download_location",
                        finalPath,
                        savedCount,
                    )
                }
            }
        }
    }

    /**
     * True if the browser is allowed to open multiple tab views and multiple tab management features
     * can be viewed. Only active `if` Kiosk Mode is enabled and AllowMultipleTabsinKiosk=True
     *
     * @return `true` if allowed to open the tab views, `false` otherwise.
     */
    fun isMultipleTabsAllowed(): Boolean {
        // Both conditions are needed; outside kiosk mode the result is false whatever
        // ALLOWMULTIPLETABSINKIOSK holds.
        return appSettings.config.browserConfig.isKioskModeEnabled &&
            mcPreferenceManager.getBoolean("ALLOWMULTIPLETABSINKIOSK", false)
    }

    /**
     * True when the configured download location is to be stored as it is.
     */
    fun hasValidDownloadPath(sessionState: SessionState?): Boolean {
        // A null session or a null connectionHost gives false.
        return sessionState?.connectionHost?.isDismissed ?: false
    }

    /**
     * Checks whether a package is installed.
     *
     * @param packageName name of the package that needs to be checked.
     * @param packageManager PackageManager instance.
     */
    fun isPackageInstalled(
        packageName: String,
        packageManager: PackageManager,
    ): Boolean {
        try {
            // With flags 0 this only looks up the package; getPackageInfo throws
            // NameNotFoundException when the package cannot be found, which gives false.
            packageManager.getPackageInfo(packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            logger.error("Exception $e")
        }
        return false
    }

    private fun openInBrowser(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        // EXTRA_APPLICATION_ID marks the request with this app's package name, so a browser can
        // reuse one window for links coming from this app.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
        // Returns false when no activity can handle the URL, instead of letting startActivity
        // throw.
        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    private fun handleIntentUrl(context: Context, url: String, browserController: BrowserController?): Boolean {
        var intent: Intent? = null
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing the component and selector means the intent can reach only the activities
            // whose filters accept a browsable intent, not a named class picked by the web page.
            intent.setComponent(null)
            intent.setSelector(null)
            val pack = intent.getPackage()
            if (pack != null && pack.isNotEmpty()) {
                if (context.packageManager.getLaunchIntentForPackage(pack) != null) {
                    // An ActivityNotFoundException here is not caught locally; it reaches
                    // openUrl's handler, which returns false.
                    context.startActivity(intent)
                } else {
                    openMarketFallback(context, intent, pack, browserController)
                }
            }
        } catch (e: URISyntaxException) {
            logger.logException("URISyntaxException:", e, true)
        }
        return true
    }

    private fun handleMailto(context: Context, url: String): Boolean {
        // MailTo.parse throws when the string does not start with "mailto:"; that exception
        // reaches openUrl's catch and gives false.
        val mailTo = MailTo.parse(url)
        val i = buildMailIntent(mailTo)
        val activities = context.packageManager.queryIntentActivities(i, 0)
        // When no email app exists, nothing is launched, but the method still returns true.
        if (activities.isNotEmpty()) context.startActivity(i)
        return true
    }

    private fun openMarketFallback(context: Context, intent: Intent, pack: String, browserController: BrowserController?) {
        // The fallback order is the page's browser_fallback_url in a new tab, then the store app's
        // details page, then the store's web page in a new tab. When browserController is null,
        // the tab steps do nothing.
        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
        if (fallbackUrl != null && fallbackUrl.isNotEmpty()) {
            browserController?.addNewTabWithUrl(fallbackUrl, null, false)
        } else {
            val marketIntent = Intent(Intent.ACTION_VIEW)
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            marketIntent.data = Uri.parse("market://details?id=$pack")
            if (context.packageManager.resolveActivity(marketIntent, 0) != null) {
                context.startActivity(marketIntent)
            } else {
                browserController?.addNewTabWithUrl("https://play.google.com/store/apps/details?id=$pack", null, false)
            }
        }
    }

    private fun openCalendar(context: Context): Boolean {
        val startMillis = System.currentTimeMillis()
        val builder: Uri.Builder = CalendarContract.CONTENT_URI.buildUpon()
        builder.appendPath("time")
        ContentUris.appendId(builder, startMillis)
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(builder.build())
        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    // Matches the pattern anywhere in the URL, not only at the start, despite the parameter name.
    private fun containsAny(url: String, vararg prefixes: String): Boolean =
        prefixes.any { url.contains(it) }

    private fun openInPackage(context: Context, url: String, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            // setPackage limits resolution to that one app, so a missing app gives false instead
            // of opening a chooser.
            setPackage(packageName)
        }
        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else false
    }

    fun getErrorMessage(error: Int): String? {
        // Codes other than the three constants return null; callers must handle that case.
        return when (error) {
            ERROR_URL_RESTRICTED -> context.getString(R.string.error_url_restrict_access_message)
            ERROR_SSL_PROBLEM -> context.getString(R.string.dialog_content_ssl_problem)
            ERROR_SSL_ERROR -> context.getString(R.string.dialog_content_ssl_error)
            else -> null
        }
    }

    fun formatPrintError(source: String?, error: String?, pageUrl: String?): String {
        return "[IframePrintBridge][${sanitizeForLog(source)}] error=${sanitizeForLog(error)} pageUrl=${sanitizeForLog(pageUrl)}"
    }

    private fun sanitizeForLog(value: String?): String {
        // Null, empty and whitespace-only values are shown as "n/a" so each field always has text.
        if (value.isNullOrBlank()) return "n/a"
        // Replacing line breaks keeps each entry on one log line, so a value cannot start what
        // looks like a new entry.
        val normalized = value.replace('\n', ' ').replace('\r', ' ').trim()
        // Truncation happens after trimming; a value of 600 characters keeps its first 500.
        return if (normalized.length > MAX_LOG_LENGTH) {
            normalized.substring(0, MAX_LOG_LENGTH)
        } else {
            normalized
        }
    }

    // The error codes are public so callers can pass them to getErrorMessage; the package names
    // are used by openUrl through openInPackage.
    companion object {
        const val ERROR_URL_RESTRICTED: Int = 1
        const val ERROR_SSL_PROBLEM: Int = 2
        const val ERROR_SSL_ERROR: Int = 3
        private const val MAX_LOG_LENGTH = 500
        private const val PLAY_STORE_PACKAGE = "com.android.vending"
        private const val MAPS_PACKAGE = "com.google.android.apps.maps"
        private const val EARTH_PACKAGE = "com.google.earth"
    }
}
