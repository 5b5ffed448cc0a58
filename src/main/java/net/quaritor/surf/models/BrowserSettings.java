/*
 * Holds browser policy as plain fields, each with a getter and setter that store and return the
 * value unchanged. Only mixed content is converted on input, from a text code to a
 * MixedContentMode. Only isTimeoutEnabled combines state, by null-checking the nested
 * TimeoutConfig. inactivityTimeout and the TimeoutConfig are separate and never synced, and no
 * setter checks one flag against another.
 */
package net.quaritor.surf.models;

/**
 * Browser settings; most flags start false, while mediaAutoplayDisabled, thirdPartyCookiesDisabled,
 * zoom, userAgent and mixed content have explicit defaults.
 */
public class BrowserSettings {


    /**
     * This flag and the others up to kioskModeEnabled start false, except mediaAutoplayDisabled.
     * None of them is derived from another field.
     */
    private boolean printDisabled;
    private boolean sharingOfDownloadedFilesDisallowed;
    private boolean downloadsDisabled;
    private boolean copyPasteDisabled ;
    private boolean addressBarHidden;
    private boolean javascriptDisabled;
    private boolean safeSearchDisabled ;
    /**
     * isMediaAutoplayDisabled returns true until setMediaAutoplayDisabled(false) is called.
     */
    private boolean mediaAutoplayDisabled=true;
    /**
     * Independent of thirdPartyCookiesDisabled. With both defaults, cookiesDisabled is false while
     * thirdPartyCookiesDisabled is true.
     */
    private boolean cookiesDisabled;
    /**
     * Kept as text, so setDefaultZoom stores "150", "abc" or null without conversion.
     */
    private String defaultZoom = "100";
    private String defaultSearchUrl;
    private boolean proGloveAllowed;
    private boolean debuggingAllowed;
    private boolean screenCaptureDisabled ;
    private boolean kioskModeEnabled ;

    private boolean websiteCacheDisabled;
    /**
     * clearCookiesOnLaunch, clearHistoryOnLaunch and clearJavascriptStorageOnLaunch are separate
     * flags. Setting one leaves the others unchanged, and this class performs no clearing itself.
     */
    private boolean clearCookiesOnLaunch;
    /**
     * Never null. It starts at NEVER_ALLOW, and setMixedContent stores only what fromString
     * returns, which always falls back to a mode.
     */
    private MixedContentMode mixedContent=MixedContentMode.NEVER_ALLOW;
    private boolean pullToRefreshDisabled;
    /**
     * Null until setPermissions is called. The stored SitePermissions is shared by reference, so
     * later changes to that object show through getPermissions.
     */
    private SitePermissions permissions;
    private boolean bookmarksDisabled;
    private boolean popupsDisabled;
    private boolean editingOfDownloadedFilesDisallowed;
    private boolean autoFillDisabled;
    /**
     * A single String kept as given, with no splitting or format check.
     */
    private String excludedFileFormats;
    private boolean previewFiles;
    /**
     * inactivityTimeout and appShutdownTime start at 0; setters accept any int without range checks.
     */
    private int inactivityTimeout;
    /**
     * Null until set; isTimeoutEnabled treats null as off.
     */
    private TimeoutConfig timeoutConfig;
    private int appShutdownTime;
    private boolean zoomGestureDisabled;
    /**
     * openSameLinkInSameTab and openNewTabInBackground are independent flags, both false until
     * set.
     */
    private boolean openSameLinkInSameTab;
    private boolean sendDeviceReportEnabled;
    /**
     * accessToUntrustedWebsitesDisabled and invalidSslCertificateWarningsDisabled are stored
     * separately; setting either has no effect on the other.
     */
    private boolean accessToUntrustedWebsitesDisabled;
    private boolean appendingEnterOnScanDisabled;
    private boolean openNewTabInBackground;
    private boolean clearHistoryOnLaunch;
    private boolean clearJavascriptStorageOnLaunch;

    /**
     * Starts true, so a fresh instance reports third-party cookies disabled until set.
     */
    private boolean thirdPartyCookiesDisabled=true;
    private boolean openFilesInThirdPartyApps;
    /**
     * Starts as "Default"; defaultSearchUrl and excludedFileFormats start null.
     */
    private String userAgent = "Default";
    /**
     * Not linked to the clear-on-launch flags; turning it on leaves them false.
     */
    private boolean privateBrowsing;
    private boolean invalidSslCertificateWarningsDisabled;


    public boolean isPrintDisabled() {
        return printDisabled;
    }


    /**
     * Parses the text code: "0" gives NEVER_ALLOW, "1" ALWAYS_ALLOW and "2" COMPATIBILITY_MODE.
     * null, "", "abc" and unlisted numbers such as "7" all fall back to NEVER_ALLOW, so a bad
     * value never throws here.
     */
    public void setMixedContent(String mixedContent) {
        this.mixedContent = MixedContentMode.fromString(mixedContent);
    }

    public boolean isPullToRefreshDisabled() {
        return pullToRefreshDisabled;

    }

    public void setOpenFilesInThirdPartyApps(boolean openFilesInThirdPartyApps) {
        this.openFilesInThirdPartyApps = openFilesInThirdPartyApps;
    }

    public boolean isSafeSearchDisabled() {
        return safeSearchDisabled;
    }

    public void setOpenNewTabInBackground(boolean openNewTabInBackground) {
        this.openNewTabInBackground = openNewTabInBackground;
    }

    public boolean isScreenCaptureDisabled() {
        return screenCaptureDisabled;
    }

    public void setOpenSameLinkInSameTab(boolean openSameLinkInSameTab) {
        this.openSameLinkInSameTab = openSameLinkInSameTab;
    }

    public boolean isThirdPartyCookiesDisabled() {
        return thirdPartyCookiesDisabled;
    }

    public void setPreviewFiles(boolean previewFiles) {
        this.previewFiles = previewFiles;
    }

    public boolean isZoomGestureDisabled() {
        return zoomGestureDisabled;
    }

    public void setAccessToUntrustedWebsitesDisabled(boolean accessToUntrustedWebsitesDisabled) {
        this.accessToUntrustedWebsitesDisabled = accessToUntrustedWebsitesDisabled;
    }

    public boolean isSendDeviceReportEnabled() {
        return sendDeviceReportEnabled;
    }

    /**
     * Replaces the "Default" text with any value, null included; getUserAgent then returns exactly
     * what was passed.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isSharingOfDownloadedFilesDisallowed() {
        return sharingOfDownloadedFilesDisallowed;
    }

    public boolean isEditingOfDownloadedFilesDisallowed() {
        return editingOfDownloadedFilesDisallowed;
    }

    public boolean isAddressBarHidden() {
        return addressBarHidden;
    }

    public boolean isKioskModeEnabled() {
        return kioskModeEnabled;
    }

    public boolean isPrivateBrowsing() {
        return privateBrowsing;
    }

    public boolean isOpenFilesInThirdPartyApps() {
        return openFilesInThirdPartyApps;
    }

    public boolean isOpenNewTabInBackground() {
        return openNewTabInBackground;
    }

    public boolean isOpenSameLinkInSameTab() {
        return openSameLinkInSameTab;
    }

    public boolean isPreviewFiles() {
        return previewFiles;
    }

    public boolean isAccessToUntrustedWebsitesDisabled() {
        return accessToUntrustedWebsitesDisabled;
    }

    public void setDebuggingAllowed(boolean debuggingAllowed) {
        this.debuggingAllowed = debuggingAllowed;
    }

    public void setProGloveAllowed(boolean proGloveAllowed) {
        this.proGloveAllowed = proGloveAllowed;
    }

    public void setAppShutdownTime(int appShutdownTime) {
        this.appShutdownTime = appShutdownTime;
    }

    /**
     * Stores the reference, so a later setEnabled call on the same TimeoutConfig changes what
     * isTimeoutEnabled returns.
     */
    public void setTimeoutConfig(TimeoutConfig timeoutConfig) {
        this.timeoutConfig = timeoutConfig;
    }

    public void setClearCookiesOnLaunch(boolean clearCookiesOnLaunch) {
        this.clearCookiesOnLaunch = clearCookiesOnLaunch;
    }

    public void setClearHistoryOnLaunch(boolean clearHistoryOnLaunch) {
        this.clearHistoryOnLaunch = clearHistoryOnLaunch;
    }

    public void setClearJavascriptStorageOnLaunch(boolean clearJavascriptStorageOnLaunch) {
        this.clearJavascriptStorageOnLaunch = clearJavascriptStorageOnLaunch;
    }

    public void setDefaultSearchUrl(String defaultSearchUrl) {
       this.defaultSearchUrl=defaultSearchUrl;
    }

    public void setDefaultZoom(String defaultZoom) {
        this.defaultZoom = defaultZoom;
    }
    public int getAppShutdownTime() {
        return appShutdownTime;
    }

    public void setAppendingEnterOnScanDisabled(boolean appendingEnterOnScanDisabled) {
        this.appendingEnterOnScanDisabled = appendingEnterOnScanDisabled;
    }

    /**
     * May return null. Use isTimeoutEnabled when only the on/off answer is needed.
     */
    public TimeoutConfig getTimeoutConfig() {
        return timeoutConfig;
    }

    public void setAutoFillDisabled(boolean autoFillDisabled) {
        this.autoFillDisabled = autoFillDisabled;
    }

    public String getDefaultSearchUrl() {
        return defaultSearchUrl;
    }

    public void setBookmarksDisabled(boolean bookmarksDisabled) {
        this.bookmarksDisabled = bookmarksDisabled;
    }

    public String getDefaultZoom() {
        return defaultZoom;
    }
    public void setWebsiteCacheDisabled(boolean websiteCacheDisabled) {
        this.websiteCacheDisabled = websiteCacheDisabled;
    }

    public String getExcludedFileFormats() {
        return excludedFileFormats;
    }

    /**
     * Leaves thirdPartyCookiesDisabled as it was. On a fresh instance, setCookiesDisabled(false)
     * alone still leaves third-party cookies reported as disabled.
     */
    public void setCookiesDisabled(boolean cookiesDisabled) {
        this.cookiesDisabled = cookiesDisabled;
    }
    /**
     * Unrelated to timeoutConfig: attaching a TimeoutConfig of 30 SECONDS does not change this
     * value, which stays 0 until setInactivityTimeout is called.
     */
    public int getInactivityTimeout() {
        return inactivityTimeout;
    }

    public void setCopyPasteDisabled(boolean copyPasteDisabled) {
        this.copyPasteDisabled = copyPasteDisabled;
    }

    /**
     * Null until setPermissions is called, so read isLocation and the other flags only after a
     * null check.
     */
    public SitePermissions getPermissions() {
        return permissions;
    }
    public boolean isCookiesDisabled() {
        return cookiesDisabled;
    }

    public void setDownloadsDisabled(boolean downloadsDisabled) {
        this.downloadsDisabled = downloadsDisabled;
    }



    /**
     * Returns the converted enum rather than the text that was passed to setMixedContent.
     */
    public MixedContentMode getMixedContent() {
        return mixedContent;
    }

    public void setInvalidSslCertificateWarningsDisabled(boolean invalidSslCertificateWarningsDisabled) {
        this.invalidSslCertificateWarningsDisabled = invalidSslCertificateWarningsDisabled;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setJavascriptDisabled(boolean javascriptDisabled) {
        this.javascriptDisabled = javascriptDisabled;
    }

    public boolean isDebuggingAllowed() {
        return debuggingAllowed;
    }

    /**
     * Passing false is the only way to clear the true starting value.
     */
    public void setMediaAutoplayDisabled(boolean mediaAutoplayDisabled) {
        this.mediaAutoplayDisabled = mediaAutoplayDisabled;
    }

    public boolean isProGloveAllowed() {
        return proGloveAllowed;
    }
    public void setPopupsDisabled(boolean popupsDisabled) {
        this.popupsDisabled = popupsDisabled;
    }

    /**
     * Returns false when no TimeoutConfig is set, and also when one is set but disabled. A fresh
     * TimeoutConfig is disabled, so attaching one still gives false until setEnabled(true) is
     * called on it.
     */
    public boolean isTimeoutEnabled() {
        return timeoutConfig != null && timeoutConfig.isEnabled();
    }
    public void setPrintDisabled(boolean printDisabled) {
        this.printDisabled = printDisabled;
    }

    public boolean isClearCookiesOnLaunch() {
        return clearCookiesOnLaunch;
    }

    public void setPullToRefreshDisabled(boolean pullToRefreshDisabled) {
        this.pullToRefreshDisabled = pullToRefreshDisabled;
    }

    public boolean isClearHistoryOnLaunch() {
        return clearHistoryOnLaunch;
    }

    public void setSafeSearchDisabled(boolean safeSearchDisabled) {
        this.safeSearchDisabled = safeSearchDisabled;
    }

    public boolean isClearJavascriptStorageOnLaunch() {
        return clearJavascriptStorageOnLaunch;
    }

    public void setScreenCaptureDisabled(boolean screenCaptureDisabled) {
        this.screenCaptureDisabled = screenCaptureDisabled;
    }

    public boolean isAppendingEnterOnScanDisabled() {
        return appendingEnterOnScanDisabled;
    }

    /**
     * Only an explicit false clears the true starting value, and cookiesDisabled is left
     * unchanged.
     */
    public void setThirdPartyCookiesDisabled(boolean thirdPartyCookiesDisabled) {
        this.thirdPartyCookiesDisabled = thirdPartyCookiesDisabled;
    }

    public boolean isAutoFillDisabled() {
        return autoFillDisabled;
    }

    public void setZoomGestureDisabled(boolean zoomGestureDisabled) {
        this.zoomGestureDisabled = zoomGestureDisabled;
    }

    public boolean isBookmarksDisabled() {
        return bookmarksDisabled;
    }

    public void setEditingOfDownloadedFilesDisallowed(boolean editingOfDownloadedFilesDisallowed) {
        this.editingOfDownloadedFilesDisallowed = editingOfDownloadedFilesDisallowed;
    }

    public boolean isWebsiteCacheDisabled() {
        return websiteCacheDisabled;
    }

    public void setSharingOfDownloadedFilesDisallowed(boolean sharingOfDownloadedFilesDisallowed) {
        this.sharingOfDownloadedFilesDisallowed = sharingOfDownloadedFilesDisallowed;
    }

    /**
     * Stores the text unchanged; passing null returns the field to its starting state.
     */
    public void setExcludedFileFormats(String excludedFileFormats) {
        this.excludedFileFormats = excludedFileFormats;
    }

    public boolean isCopyPasteDisabled() {
        return copyPasteDisabled;
    }

    public void setSendDeviceReportEnabled(boolean sendDeviceReportEnabled) {
        this.sendDeviceReportEnabled = sendDeviceReportEnabled;
    }

    public boolean isDownloadsDisabled() {
        return downloadsDisabled;
    }

    public void setAddressBarHidden(boolean addressBarHidden) {
        this.addressBarHidden = addressBarHidden;
    }

    public boolean isInvalidSslCertificateWarningsDisabled() {
        return invalidSslCertificateWarningsDisabled;
    }

    public void setInactivityTimeout(int inactivityTimeout) {
        this.inactivityTimeout = inactivityTimeout;
    }

    public boolean isJavascriptDisabled() {
        return javascriptDisabled;
    }

    /**
     * Only stores the flag; addressBarHidden and every other setting stay as they were.
     */
    public void setKioskModeEnabled(boolean kioskModeEnabled) {
        this.kioskModeEnabled = kioskModeEnabled;
    }

    public boolean isMediaAutoplayDisabled() {
        return mediaAutoplayDisabled;
    }

    /**
     * Stores the passed object by reference rather than copying its five flags.
     */
    public void setPermissions(SitePermissions permissions) {
        this.permissions = permissions;
    }

    public boolean isPopupsDisabled() {
        return popupsDisabled;
    }

    public void setPrivateBrowsing(boolean privateBrowsing) {
        this.privateBrowsing = privateBrowsing;
    }
}
