package net.quaritor.surf.utils

import android.text.TextUtils
import app.history.HistoryStore
import model.PayloadSetting
import app.settings.storage.PayloadSettingDao
import com.google.inject.Inject
import java.io.File
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.PageStat
import net.quaritor.surf.models.SessionState
import net.quaritor.surf.storage.AgentPreferenceManager
import userdao.UserDao
import userdao.UserSettingDao

/**
 * Writes the per-user settings and the global payload settings from AppSettings and the agent
 * preferences, saving only where the rules below call for it.
 */
class DefaultSettingsApplier @Inject constructor(val mcPreferenceManager: AgentPreferenceManager,
                                                 val appSettings: AppSettings,
                                                 val userDao: UserDao,
                                                 val userSettingDao: UserSettingDao,
                                                 val historyDao: HistoryStore,
                                                 val payloadSettingDao: PayloadSettingDao,
                                                 val appHelper: AppHelper) {

    /**
     * Builds a new PayloadSetting for each save, with key, value and default set.
     */
    private fun createPayloadSetting(key: String, value: String, defaultValue: String): PayloadSetting {
        val appSetting = PayloadSetting();
        appSetting.key = key
        appSetting.value = value
        appSetting.valuePayloadPrev = defaultValue

        return appSetting
    }

    /**
     * Applies a user-specific setting if the provided value differs from the currently stored setting.
     *
     * This function ensures that settings are only saved when there is a change, preventing unnecessary updates.
     *
     * @param userSettingDao The DAO for managing user settings.
     * @param userId The ID of the user for whom the setting is being applied.
     * @param key The key of the setting to be applied.
     * @param value The new value to set.
     * @param updateAlways If true, the setting will be updated regardless of whether it has changed.
     */
    private fun applyUserSetting(userSettingDao: UserSettingDao, userId: Int, key: String, value: String, updateAlways: Boolean) {
        if (updateAlways) {
            // Always update the setting, even if the value hasn't changed
            userSettingDao.saveUserSetting(key, value, userId)
        } else {
            val settingFromDao = userSettingDao.getSetting(userId, key)
            // A missing row always triggers a save. The comparison ignores case, so "True" against
            // "true" causes no write.
            if (settingFromDao == null || !value.equals(settingFromDao.savePath, ignoreCase = true)) {
                userSettingDao.saveUserSetting(key, value, userId)
            }
        }
    }

    /**
     * Applies the download location setting based on the given browser settings and user ID.
     *
     * This function updates the download location for a user if the new path is different from the current one,
     * or if the path has not been set previously. If `defaultLocation` is true, the setting will be forcefully
     * updated to the new path regardless of previous settings.
     *
     * @param userSettingDao The DAO for managing user settings.
     * @param sessionState The browser settings whose connection host may specify the download path.
     * @param userId The ID of the user for whom the download location is being set.
     * @param defaultLocation Flag to indicate whether to force update the location to the new path.
     */
    private fun applyDownloadLocation(userSettingDao: UserSettingDao,
                                      sessionState: SessionState,
                                      userId: Int,
                                      defaultLocation: Boolean) {

        // A missing host or message becomes "". Below, this selects the per-user default folder
        // instead of a path under downloadDirectory.
        val message = sessionState.connectionHost?.message ?: ""

        // A separator is inserted only when the message does not start with "/". With downloadDirectory "/d",
        // the message "x" gives "/d/x" and the message "/x" also gives "/d/x".
        var downloadLocation = if (message.startsWith("/")) {
            "${StorageMigrationUtils.getDownloadDirectory()}$message"
        } else {
            "${StorageMigrationUtils.getDownloadDirectory()}${File.separator}$message"
        }

        // A valid session path takes priority. It is written every time, skipping the
        // defaultLocation flag and any comparison with the stored value.
        if (appHelper.hasValidDownloadPath(sessionState)) {
            userSettingDao.saveUserSetting("download_location", downloadLocation, userId)
            return
        }

        // With no message, the user ID is appended to the default folder path. For user 3 the
        // result is the default path followed by "3".
        if(TextUtils.isEmpty(message)) downloadLocation = IoUtils.getDefaultFolderPath() + userId

        // Save the new download location if defaultLocation is true, or if no previous download location is set
        if (defaultLocation) {
            // This branch writes without a user ID, unlike every other write in this method.
            userSettingDao.saveCurrentUserSetting("download_location", downloadLocation)
        } else {
            val downloadLocationFromDao = userSettingDao.getSetting(userId, "download_location")
            if (downloadLocationFromDao == null) {
                userSettingDao.saveUserSetting("download_location", downloadLocation, userId)
            } else {
                // Keep the stored location when no path is given, otherwise save only if it changed
                if(TextUtils.isEmpty(message)){
                    userSettingDao.saveUserSetting("download_location", downloadLocationFromDao.mimeType, userId)
                } else if (!downloadLocation.equals(downloadLocationFromDao.savePath, ignoreCase = true)) {
                    userSettingDao.saveUserSetting("download_location", downloadLocation, userId)
                }
            }
        }
    }

    /**
     * Saves a payload-specific setting, choosing between its default and its updated value.
     *
     * @param payloadSettingDao The DAO for managing payload settings.
     * @param key The key of the setting to be applied.
     * @param defaultValue The default value of the setting if none is set.
     * @param updatedValue The new value to set.
     */
    private fun applyPayloadSetting(payloadSettingDao: PayloadSettingDao, key: String, defaultValue: String, updatedValue: String) {
        // Payload settings are looked up by key alone, so they are shared by all users rather than
        // stored per user.
        val isSettingSaved = payloadSettingDao.getSetting(key)
        if (isSettingSaved == null) {
            // Save the new setting if it is not present in the database
            if (!TextUtils.isEmpty(updatedValue)) {
                // Every saved row also carries defaultValue next to the chosen value.
                payloadSettingDao.saveSetting(createPayloadSetting(key, updatedValue, defaultValue))
            } else {
                payloadSettingDao.saveSetting(createPayloadSetting(key, defaultValue, defaultValue))
            }
        } else {
            // Reset to the default when the stored value differs from it, otherwise save the updated value
            if (isSettingSaved.value != null && !isSettingSaved.value.equals(defaultValue, ignoreCase = true)) {
                payloadSettingDao.saveSetting(createPayloadSetting(key, defaultValue, defaultValue))
            } else {
                // This branch also runs when the stored value is null or equals the default
                // ignoring case. The saved value may be "" when the preference key is absent.
                payloadSettingDao.saveSetting(createPayloadSetting(key, updatedValue, defaultValue))
            }
        }
    }

    /**
     * Resets the user settings to their default values.
     *
     * This function iterates over all users and applies their default settings, ensuring that each user
     * has the latest configuration applied. It also resets specific settings based on the browser and policy
     * configurations.
     */
    fun applyDefaultSettings() {
        // Both configs are read once, so every user in the loop gets the same policy values.
        val policy = appSettings.config.proxyConfig
        val browserConfig = appSettings.config.browserConfig

        // Get all users and include a default user
        val allUsers = userDao.allUsers
        // Adds an extra entry with count 0 so that user ID 0 also receives defaults, history
        // clearing and a download location. This relies on allUsers being a mutable list.
        allUsers.add(PageStat().apply { count = 0 })

        // Apply settings for each user
        allUsers.forEach { userInfo ->
            // Clear the user's history if configured
            if (browserConfig.isClearHistoryOnLaunch) {
                // Runs once per entry, including the added user 0, whenever
                // clearHistoryOnLaunch is set.
                historyDao.deleteUserHistory(userInfo.count)
            }

            // Apply user-specific settings
            applyUserSetting(userSettingDao,  userInfo.count, "text_scaling", policy.zoomLevel, policy.isBlockPopups)
            // The last argument is updateAlways. When it is true, the value is saved even if it
            // matches what is stored.
            applyUserSetting(userSettingDao,  userInfo.count, "hide_header_footer", policy.defaultCookies, policy.isLoadImages)
            applyUserSetting(userSettingDao,  userInfo.count, "full_screen", policy.defaultPopups, policy.isRunScripts)
            applyUserSetting(userSettingDao,  userInfo.count, "restore_tabs", policy.defaultLocation, policy.isCacheEnabled)
            applyUserSetting(userSettingDao,  userInfo.count, "open_links", policy.defaultImages, policy.isAllowDownloads)
            applyUserSetting(userSettingDao,  userInfo.count, "url_suggestions", policy.defaultDownloads, policy.isSavePasswords)
            applyUserSetting(userSettingDao,  userInfo.count, "auto_open_downloaded_files", policy.defaultScripts, policy.isSaveHistory)

            // Apply download location setting
            applyDownloadLocation(userSettingDao, appSettings.config, userInfo.count, false)
        }

        // Apply payload settings (remaining settings)
        applyPayloadSetting(payloadSettingDao, "DISABLEBROWSERZOOMGESTURE", browserConfig.isZoomGestureDisabled.toString(),
                if (mcPreferenceManager.contains("DISABLEBROWSERZOOMGESTURE")) mcPreferenceManager.getBoolean("DISABLEBROWSERZOOMGESTURE", false).toString() else "")

        // Each updated value is "" when its preference key is absent. That lets
        // applyPayloadSetting tell an unset key apart from one that holds the getBoolean or
        // getString fallback.
        applyPayloadSetting(payloadSettingDao,  "BROWSERZOOMLEVEL", browserConfig.defaultZoom,
                if (mcPreferenceManager.contains("BROWSERZOOMLEVEL")) mcPreferenceManager.getString("BROWSERZOOMLEVEL", "100") else "")

        applyPayloadSetting(payloadSettingDao,  "ENABLETHIRDPARTYCOOKIES", (!browserConfig.isThirdPartyCookiesDisabled).toString(),
                if (mcPreferenceManager.contains("ENABLETHIRDPARTYCOOKIES")) mcPreferenceManager.getBoolean("ENABLETHIRDPARTYCOOKIES", false).toString() else "")

        applyPayloadSetting(payloadSettingDao,  "DISABLEMEDIAAUTOPLAY", browserConfig.isMediaAutoplayDisabled.toString(),
                if (mcPreferenceManager.contains("DISABLEMEDIAAUTOPLAY")) mcPreferenceManager.getBoolean("DISABLEMEDIAAUTOPLAY", true).toString() else "")

        applyPayloadSetting(payloadSettingDao,  "DISABLEPULLTOREFRESH", browserConfig.isPullToRefreshDisabled.toString(),
                if (mcPreferenceManager.contains("DISABLEPULLTOREFRESH")) mcPreferenceManager.getBoolean("DISABLEPULLTOREFRESH", false).toString() else "")

        applyPayloadSetting(payloadSettingDao,  "CLEARJAVASCRIPTSTORAGEONLAUNCH", browserConfig.isClearJavascriptStorageOnLaunch.toString(),
                if (mcPreferenceManager.contains("CLEARJAVASCRIPTSTORAGEONLAUNCH")) mcPreferenceManager.getBoolean("CLEARJAVASCRIPTSTORAGEONLAUNCH", false).toString() else "")

        applyPayloadSetting(payloadSettingDao,  "ALLOWPROGLOVE", browserConfig.isProGloveAllowed.toString(),
                if (mcPreferenceManager.contains("ALLOWPROGLOVE")) mcPreferenceManager.getBoolean("ALLOWPROGLOVE", false).toString() else "")

        applyPayloadSetting(payloadSettingDao,  "DISABLEAPPENDINGENTERONSCAN", browserConfig.isAppendingEnterOnScanDisabled.toString(),
                if (mcPreferenceManager.contains("DISABLEAPPENDINGENTERONSCAN")) mcPreferenceManager.getBoolean("DISABLEAPPENDINGENTERONSCAN", false).toString() else "")

        applyPayloadSetting(payloadSettingDao,  "OPENDEEPLINKSINSAMETAB", browserConfig.isOpenSameLinkInSameTab.toString(),
                if (mcPreferenceManager.contains("OPENDEEPLINKSINSAMETAB")) mcPreferenceManager.getBoolean("OPENDEEPLINKSINSAMETAB", false).toString() else "")

        applyPayloadSetting(payloadSettingDao,  "ALLOWMULTIPLETABSINKIOSK", browserConfig.permissions.isNotifications.toString(),
                if (mcPreferenceManager.contains("ALLOWMULTIPLETABSINKIOSK")) mcPreferenceManager.getBoolean("ALLOWMULTIPLETABSINKIOSK", false).toString() else "")

        applyPayloadSetting(payloadSettingDao,  "USERAGENT", browserConfig.userAgent,
                if (mcPreferenceManager.contains("USERAGENT")) mcPreferenceManager.getString("USERAGENT", "") else "")

        applyPayloadSetting(payloadSettingDao,  "ENABLESENDDEVICEREPORT", browserConfig.isSendDeviceReportEnabled.toString(),if (mcPreferenceManager.contains("ENABLESENDDEVICEREPORT")) mcPreferenceManager.getBoolean("ENABLESENDDEVICEREPORT", false).toString() else "")
    }
}
