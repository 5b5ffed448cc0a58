package net.quaritor.surf.models;

/**
 * Browser settings; most flags start false, while toolbar, firstRun, zoom, profile and mixed
 * content have explicit defaults.
 */
public class BrowserSettings {


    private boolean printDisabled;
    private boolean cookiesEnabled;
    private boolean saveHistory;
    private boolean clearCookies ;
    private boolean strictSecurity;
    private boolean adBlock;
    private boolean popupsBlocked ;
    private boolean showToolbar=true;
    private boolean fullscreen;
    /**
     * Zoom is stored as text with an initial "100"; nothing here parses or bounds it.
     */
    private String defaultZoom = "100";
    private String homepage;
    private boolean vibrate;
    private boolean notifications;
    private boolean imagesEnabled ;
    private boolean remoteDebugging ;

    private boolean desktopMode;
    private boolean allowPlugins;
    /**
     * Defaults to the most restrictive mode, so an unset value blocks mixed content.
     */
    private MixedContentMode mixedContent=MixedContentMode.NEVER_ALLOW;
    private boolean warnOnClose;
    /**
     * permissions and timeoutConfig have no default and stay null until set.
     */
    private SitePermissions permissions;
    private boolean autoFill;
    private boolean passwordManager;
    private boolean doNotTrack;
    private boolean locationAccess;
    private String excludedFileFormats;
    private boolean offlineMode;
    /**
     * historyLimit and fontSize start at 0; setters accept any int without range checks.
     */
    private int historyLimit;
    private TimeoutConfig timeoutConfig;
    private int fontSize;
    private boolean gestures;
    private boolean zoomOnDoubleTap;
    private boolean textSelection;
    private boolean rememberTabs;
    private boolean safeSearch;
    private boolean verifySsl;
    private boolean sandboxed;
    private boolean reloadOnResume;

    /**
     * Starts true, so a fresh instance reports a first run until cleared.
     */
    private boolean firstRun=true;
    private boolean confirmDownloads;
    /**
     * Starts as "Default"; homepage and excludedFileFormats start null.
     */
    private String profileName = "Default";
    private boolean privateBrowsing;
    private boolean syncEnabled;


    public boolean isPrintDisabled() {
        return printDisabled;
    }


    /**
     * Takes the code as text and parses it; blank, non-numeric or unknown codes all become
     * NEVER_ALLOW, so the getter never returns null.
     */
    public void setMixedContent(String mixedContent) {
        this.mixedContent = MixedContentMode.fromString(mixedContent);
    }

    public boolean isWarnOnClose() {
        return warnOnClose;

    }

    public void setConfirmDownloads(boolean confirmDownloads) {
        this.confirmDownloads = confirmDownloads;
    }

    public boolean isPopupsBlocked() {
        return popupsBlocked;
    }

    public void setVerifySsl(boolean verifySsl) {
        this.verifySsl = verifySsl;
    }

    public boolean isImagesEnabled() {
        return imagesEnabled;
    }

    public void setZoomOnDoubleTap(boolean zoomOnDoubleTap) {
        this.zoomOnDoubleTap = zoomOnDoubleTap;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public boolean isGestures() {
        return gestures;
    }

    public void setRememberTabs(boolean rememberTabs) {
        this.rememberTabs = rememberTabs;
    }

    public boolean isTextSelection() {
        return textSelection;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public boolean isCookiesEnabled() {
        return cookiesEnabled;
    }

    public boolean isDoNotTrack() {
        return doNotTrack;
    }

    public boolean isStrictSecurity() {
        return strictSecurity;
    }

    public boolean isRemoteDebugging() {
        return remoteDebugging;
    }

    public boolean isPrivateBrowsing() {
        return privateBrowsing;
    }

    public boolean isConfirmDownloads() {
        return confirmDownloads;
    }

    public boolean isVerifySsl() {
        return verifySsl;
    }

    public boolean isZoomOnDoubleTap() {
        return zoomOnDoubleTap;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isRememberTabs() {
        return rememberTabs;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTimeoutConfig(TimeoutConfig timeoutConfig) {
        this.timeoutConfig = timeoutConfig;
    }

    public void setAllowPlugins(boolean allowPlugins) {
        this.allowPlugins = allowPlugins;
    }

    public void setSandboxed(boolean sandboxed) {
        this.sandboxed = sandboxed;
    }

    public void setReloadOnResume(boolean reloadOnResume) {
        this.reloadOnResume = reloadOnResume;
    }

    public void setHomepage(String homepage) {
       this.homepage=homepage;
    }

    public void setDefaultZoom(String defaultZoom) {
        this.defaultZoom = defaultZoom;
    }
    public int getFontSize() {
        return fontSize;
    }

    public void setSafeSearch(boolean safeSearch) {
        this.safeSearch = safeSearch;
    }

    /**
     * May return null; isTimeoutEnabled is the null-safe check.
     */
    public TimeoutConfig getTimeoutConfig() {
        return timeoutConfig;
    }

    public void setLocationAccess(boolean locationAccess) {
        this.locationAccess = locationAccess;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    public String getDefaultZoom() {
        return defaultZoom;
    }
    public void setDesktopMode(boolean desktopMode) {
        this.desktopMode = desktopMode;
    }

    public String getExcludedFileFormats() {
        return excludedFileFormats;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
    public int getHistoryLimit() {
        return historyLimit;
    }

    public void setClearCookies(boolean clearCookies) {
        this.clearCookies = clearCookies;
    }

    /**
     * May return null if no permissions were set.
     */
    public SitePermissions getPermissions() {
        return permissions;
    }
    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setSaveHistory(boolean saveHistory) {
        this.saveHistory = saveHistory;
    }



    public MixedContentMode getMixedContent() {
        return mixedContent;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setAdBlock(boolean adBlock) {
        this.adBlock = adBlock;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public boolean isVibrate() {
        return vibrate;
    }
    public void setPasswordManager(boolean passwordManager) {
        this.passwordManager = passwordManager;
    }

    /**
     * False when no timeout config exists, so callers need no null check of their own.
     */
    public boolean isTimeoutEnabled() {
        return timeoutConfig != null && timeoutConfig.isEnabled();
    }
    public void setPrintDisabled(boolean printDisabled) {
        this.printDisabled = printDisabled;
    }

    public boolean isAllowPlugins() {
        return allowPlugins;
    }

    public void setWarnOnClose(boolean warnOnClose) {
        this.warnOnClose = warnOnClose;
    }

    public boolean isSandboxed() {
        return sandboxed;
    }

    public void setPopupsBlocked(boolean popupsBlocked) {
        this.popupsBlocked = popupsBlocked;
    }

    public boolean isReloadOnResume() {
        return reloadOnResume;
    }

    public void setImagesEnabled(boolean imagesEnabled) {
        this.imagesEnabled = imagesEnabled;
    }

    public boolean isSafeSearch() {
        return safeSearch;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public boolean isLocationAccess() {
        return locationAccess;
    }

    public void setGestures(boolean gestures) {
        this.gestures = gestures;
    }

    public boolean isAutoFill() {
        return autoFill;
    }

    public void setDoNotTrack(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    public void setCookiesEnabled(boolean cookiesEnabled) {
        this.cookiesEnabled = cookiesEnabled;
    }

    public void setExcludedFileFormats(String excludedFileFormats) {
        this.excludedFileFormats = excludedFileFormats;
    }

    public boolean isClearCookies() {
        return clearCookies;
    }

    public void setTextSelection(boolean textSelection) {
        this.textSelection = textSelection;
    }

    public boolean isSaveHistory() {
        return saveHistory;
    }

    public void setStrictSecurity(boolean strictSecurity) {
        this.strictSecurity = strictSecurity;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setHistoryLimit(int historyLimit) {
        this.historyLimit = historyLimit;
    }

    public boolean isAdBlock() {
        return adBlock;
    }

    public void setRemoteDebugging(boolean remoteDebugging) {
        this.remoteDebugging = remoteDebugging;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public void setPermissions(SitePermissions permissions) {
        this.permissions = permissions;
    }

    public boolean isPasswordManager() {
        return passwordManager;
    }

    public void setPrivateBrowsing(boolean privateBrowsing) {
        this.privateBrowsing = privateBrowsing;
    }
}
