/*
 * Holds site policy as two parallel sets: boolean switches that start false, and String defaults
 * that start as the text "true" or "false". It also keeps a zoom level as the text "100". No
 * setter parses, validates or syncs the two sets, so allowCookies can be false while
 * defaultCookies reads "true".
 */
package net.quaritor.surf.models;

public class PolicySettings {

    /**
     * Every boolean switch here starts false until its setter runs.
     */
    private boolean allowCookies;
    private boolean shareLocation;
    private boolean saveHistory;
    private boolean loadImages;
    private boolean runScripts;
    private boolean allowForms;
    private boolean allowDownloads;
    private boolean allowPlugins;
    private boolean cacheEnabled;
    /**
     * Kept as text rather than boolean, so setDefaultCookies("yes") or null is stored unchanged
     * and readers must parse it themselves.
     */
    private String defaultCookies="true";
    private String defaultPopups="false";
    private String defaultLocation="false";
    private String defaultImages="true";
    /**
     * Starts as "false" while runScripts also starts false. Changing either leaves the other as it
     * was.
     */
    private String defaultScripts="false";
    private String defaultDownloads="true";
    /**
     * Separate from defaultPopups; setting one leaves the other as it was.
     */
    private boolean blockPopups;
    private boolean savePasswords;
    /**
     * Text, not a number. "100" is only the starting value, and any string replaces it.
     */
    private String zoomLevel="100";

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public void setSaveHistory(boolean saveHistory) {
        this.saveHistory = saveHistory;
    }

    public void setLoadImages(boolean loadImages) {
        this.loadImages = loadImages;
    }

    public void setAllowForms(boolean allowForms) {
        this.allowForms = allowForms;
    }

    public void setRunScripts(boolean runScripts) {
        this.runScripts = runScripts;
    }

    public void setAllowDownloads(boolean allowDownloads) {
        this.allowDownloads = allowDownloads;
    }

    public void setAllowPlugins(boolean allowPlugins) {
        this.allowPlugins = allowPlugins;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setBlockPopups(boolean blockPopups) {
        this.blockPopups = blockPopups;
    }

    public void setSavePasswords(boolean savePasswords) {
        this.savePasswords = savePasswords;
    }

    public String getDefaultCookies() {
        return defaultCookies;
    }

    public String getDefaultScripts() {
        return defaultScripts;
    }

    public String getDefaultPopups() {
        return defaultPopups;
    }

    public String getDefaultImages() {
        return defaultImages;
    }

    public String getDefaultLocation() {
        return defaultLocation;
    }

    public String getZoomLevel() {
        return zoomLevel;
    }
    public String getDefaultDownloads() {
        return defaultDownloads;
    }
    public boolean isAllowCookies() {
        return allowCookies;
    }

    public boolean isShareLocation() {
        return shareLocation;
    }

    public boolean isSaveHistory() {
        return saveHistory;
    }

    public boolean isLoadImages() {
        return loadImages;
    }


    public boolean isAllowForms() {
        return allowForms;
    }

    public boolean isRunScripts() {
        return runScripts;
    }

    public boolean isAllowDownloads() {
        return allowDownloads;
    }

    public boolean isAllowPlugins() {
        return allowPlugins;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isBlockPopups() {
        return blockPopups;
    }

    public boolean isSavePasswords() {
        return savePasswords;
    }

    /**
     * Leaves allowCookies untouched; the two are read independently.
     */
    public void setDefaultCookies(String defaultCookies) {
        this.defaultCookies = defaultCookies;
    }

    public void setDefaultScripts(String defaultScripts) {
        this.defaultScripts = defaultScripts;
    }

    public void setDefaultPopups(String defaultPopups) {
        this.defaultPopups = defaultPopups;
    }

    public void setDefaultImages(String defaultImages) {
        this.defaultImages = defaultImages;
    }

    public void setDefaultLocation(String defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public void setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setDefaultDownloads(String defaultDownloads) {
        this.defaultDownloads = defaultDownloads;
    }

    /**
     * Leaves defaultCookies untouched, so after setAllowCookies(false) getDefaultCookies can still
     * return "true".
     */
    public void setAllowCookies(boolean allowCookies) {
        this.allowCookies = allowCookies;
    }
}
