/*
 * Holds process-wide state in static fields: the global and current contexts, two boolean flags, a
 * saved count, and pending WebView permission and client certificate requests. User agent strings
 * are built from device Build values when the class loads. generateUniqueFileName picks a free
 * name for a download and resolves the directory with globalContext, so setGlobalContext must run
 * before it. Only the context accessors, the permission request accessors and
 * generateUniqueFileName are synchronized; the flags, the count and the client certificate request
 * are plain static fields.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.PermissionRequest;

import java.io.File;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import download.dao.ContentDownloadDao;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.storage.AgentPreferenceManager;

public final class BrowserGlobals {

    /**
     * globalContext is read by generateUniqueFileName; both contexts are set and read only through
     * the synchronized accessors.
     */
    private static Context globalContext,currentContext;
    private static boolean flag = false;
    private static boolean secondaryFlag = false;
    private static PermissionRequest pendingPermissionRequest;
    private static ClientCertRequest pendingClientCertRequest;
    private static int savedCount;
    private final static Logger logger = LoggerHolder.INSTANCE.getLogger();

    static {
        // The order is release, model and build id, which fills the three %s slots of both user
        // agent formats.
        Object[] arg = new Object[3];
        arg[0] = Build.VERSION.RELEASE;
        arg[1] = Build.MODEL;
        arg[2] = Build.ID;
        // Assigning the blank finals declared below is allowed here, because the assignments use
        // simple names on the left side.
        chromeMobileUserAgent = String.format("Mozilla/5.0 (Linux; Android %s; %s Build/%s) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/115.0.5790.136 Mobile Safari/535.19", arg);
        chromeDesktopUserAgent = String.format("Mozilla/5.0 (Linux; Android %s; %s Build/%s) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/115.0.5790.136 Safari/535.19", arg);
    }

    public static final String chromeMobileUserAgent;
    public static final String charsetName = "UTF-8";
    public static final String firefoxUserAgent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";

    public static final String chromeDesktopUserAgent;
    public static final int lollipopMr1SdkLevel = Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final int kitkatSdkLevel = Build.VERSION_CODES.KITKAT;
    public static final String pathSeparator = "/";

    public static final String wildcard = "*";
    public static final String dot = ".";

    private BrowserGlobals() {

    }

    public static synchronized void setGlobalContext(Context context) {
        globalContext = context;
    }

    public static synchronized Context getGlobalContext() {
        return globalContext;
    }

    public static synchronized void setCurrentContext(Context context) {
        currentContext = context;
    }

    public static synchronized Context getCurrentContext() {
        return currentContext;
    }

    public static void setFlag(boolean flagValue) {
        flag = flagValue;
    }

    public static boolean isFlagSet() {
        return flag;
    }

    public static void setSavedCount(int savedCountValue) {
        savedCount = savedCountValue;
    }

    public static int getSavedCount() {
        return savedCount;
    }

    public static synchronized void setPendingPermissionRequest(PermissionRequest permissionRequest) {
        pendingPermissionRequest = permissionRequest;
    }

    public static synchronized PermissionRequest getPendingPermissionRequest() {
        return pendingPermissionRequest;
    }

    public static void setPendingClientCertRequest(ClientCertRequest clientCertRequest) {
        pendingClientCertRequest = clientCertRequest;
    }

    public static ClientCertRequest getPendingClientCertRequest() {
        return pendingClientCertRequest;
    }

    public static void setSecondaryFlag(boolean secondaryFlagValue) {
        secondaryFlag = secondaryFlagValue;
    }

    public static boolean isSecondaryFlagSet() {
        return secondaryFlag;
    }

    /* this method checks and set unique file name */
    public static synchronized DownloadItem generateUniqueFileName(
            DownloadItem download, AgentPreferenceManager storage, ContentDownloadDao contentDownloadDao) {
        // After truncation the name is split at its last dot, so "report.final.pdf" gives base
        // "report.final" and extension ".pdf", and a name without a dot gets no extension.
        String truncateFileName = BrowserGlobals.truncateFileName(download.getDescription());
        int lastIndexOfDot = truncateFileName.lastIndexOf(dot);
        String fileName = lastIndexOfDot != -1 ? truncateFileName.substring(0, lastIndexOfDot) : truncateFileName;
        String fileType = "";
        if (lastIndexOfDot != -1) {
            fileType = truncateFileName.substring(lastIndexOfDot);
        }
        // The directory comes from IoUtils using globalContext and the download's settings, and it
        // is joined with the name without adding a separator.
        String outputFilePath = IoUtils.getDownloadDirectory(download, globalContext, storage);
        int counter = 1;
        File file;
        String downloadDescription;
        // The counter starts at 1, so even a free name gets a suffix; the first candidate is
        // "report.final-(1).pdf". Each pass writes the full path into the mime type and cover url
        // fields and writes the candidate into the description, and the DAO checks read those
        // fields back. The loop ends only when the name is free on disk and unknown to both DAO
        // lookups.
        do {
            downloadDescription = fileName + "-(" + counter + ")" + fileType;
            counter += 1;
            String filePath = outputFilePath + downloadDescription;
            file = new File(filePath);
            download.setMimeType(filePath);
            download.setCoverUrl(filePath);
            download.setDescription(downloadDescription);
        } while (file.exists()
                || contentDownloadDao.hasContentPath(download.getMimeType())
                || contentDownloadDao.hasContentUrlAndFilename(download.getUrl(), download.getDescription()));
        return download;
    }

    /* shortens long file names, keeping the extension */
    private static String truncateFileName(String fileNameActual) {
        // Names over 250 characters keep their first 200 characters plus everything from the last
        // dot; for example, a 300 character name ending in ".pdf" becomes 204 characters. The
        // input must be non-null.
        String fileName = fileNameActual;
        if (fileName.length() > 250) {
            int lastIndexOfDot = fileName.lastIndexOf(BrowserGlobals.dot);
            fileName = fileName.substring(0, 200) + (lastIndexOfDot != -1 ? fileName.substring(lastIndexOfDot) : "");
        }
        return fileName;
    }

    /* This method returns true if two String values are same */
    public static boolean equalsValue(String downloadItem, String sKeys) {
        // Case-sensitive comparison; the first argument must be non-null, while a null second
        // argument gives false.
        return downloadItem.equals(sKeys);
    }
}
