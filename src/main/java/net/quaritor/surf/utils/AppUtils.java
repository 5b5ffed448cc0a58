/*
 * Reads the installed version of a companion package family and turns server error responses into
 * messages for the event logger. handleErrorResponse parses a JSON body, reads its ErrorCode field
 * as an integer and passes it to reportErrorCode. reportErrorCode maps codes 0 to 3 to localized
 * strings and logs them with the SEND_TO_MC destination; any other code logs nothing.
 * getAppVersion scans the installed applications and returns the version name of the first package
 * name with a fixed prefix.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import net.quaritor.surf.R;

import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;

import org.json.JSONException;
import org.json.JSONObject;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

/**
 * App-level utilities.
 */
public final class AppUtils {

    /**
     * Server error codes matched by reportErrorCode's switch; each of the four selects one
     * localized message.
     */
    private static final int ERROR_MISSING_PARAMS = 0;
    private static final int ERROR_INFO_INVALID = 1;
    private static final int ERROR_SERVICE_UNAVAILABLE = 2;
    private static final int ERROR_ORGANISATION_DISABLED = 3;

    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();


    private AppUtils() {
    }


    /**
     * Gets the version name of the first installed net.quaritor.mobicontrol package.
     *
     * @param context the context
     * @return the version name, or an empty string if none is installed
     */
    public static String getAppVersion(final Context context) {
        // Returned unchanged when no installed package matches, or when every matching lookup
        // throws.
        String apkVersion = "";

        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : packages) {
            // This is a prefix match, so any package whose name begins with this string counts,
            // and the first one in the package manager's list order wins.
            if (appInfo.packageName.startsWith("net.quaritor.mobicontrol")) {
                try {
                    PackageInfo info = packageManager.getPackageInfo(appInfo.packageName, 0);
                    apkVersion = info.versionName;
                    // Stops at the first package whose info could be read; a NameNotFoundException
                    // is logged and the loop goes on to the next match.
                    break;
                } catch (PackageManager.NameNotFoundException e) {
                    logger.logError("NameNotFoundException:", e, true);
                }
            }
        }
        return apkVersion;
    }


    /**
     * Handle Error Response from Server.
     */
    public static int handleErrorResponse(String response, EventLogger eventLogger) {
        // Stays 0 when the body isn't valid JSON or has no ErrorCode field, and reportErrorCode is
        // then not called.
        int errorCode = 0;
        try {
            JSONObject serverResponse = new JSONObject(response);
            String errorCodeStr = serverResponse.getString("ErrorCode");
            // ErrorCode must hold a decimal integer string, so "2" gives 2; a non-numeric value
            // raises NumberFormatException, which the JSONException catch below does not handle.
            errorCode = Integer.parseInt(errorCodeStr);
            // Notify user or log console msg
            reportErrorCode(errorCode, eventLogger);
        } catch (JSONException e) {
            logger.logError("JSONException:", e, true);
        }
        return errorCode;
    }


    /**
     * Logs the message that belongs to the given error code.
     *
     * @param errorCode the error code
     */
    public static void reportErrorCode(int errorCode, EventLogger eventLogger) {

        // Messages are resolved against the app-wide current context from BrowserGlobals, not one
        // supplied by the caller.
        Context ctx = BrowserGlobals.getCurrentContext();

        switch (errorCode) {
            case ERROR_MISSING_PARAMS:
                eventLogger.logInfo(ctx.getString(R.string.error_missing_parms), LogDestination.SEND_TO_MC);
                break;
            case ERROR_INFO_INVALID:
                eventLogger.logInfo(ctx.getString(R.string.error_info_invalid), LogDestination.SEND_TO_MC);
                break;
            case ERROR_SERVICE_UNAVAILABLE:
                eventLogger.logInfo(ctx.getString(R.string.error_service_unavailable), LogDestination.SEND_TO_MC);
                break;
            case ERROR_ORGANISATION_DISABLED:
                eventLogger.logInfo(ctx.getString(R.string.error_organisation_disabled), LogDestination.SEND_TO_MC);
                break;
            // Codes outside 0 to 3, such as 7, are ignored.
            default:
                break;
        }
    }
}
