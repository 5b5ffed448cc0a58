/*
 * Holds report settings: a retry interval, encoded tokens, archive and directory names, and
 * zip-name patterns.
 */
package app.ixlavex;

import org.jetbrains.annotations.NotNull;

public final class ReportConfig {
    /**
     * 60 × 60 × 1000 gives 3,600,000 milliseconds, which is one hour and well within int range.
     */
    public static final int RETRY_INTERVAL_MS = 60 * 60 * 1000;

    @NotNull
    public static final String ENCODED_TOKEN_A = "H7iIJiY1wwzYNJE=";

    @NotNull
    public static final String ENCODED_TOKEN_B = "TM34VklHt1+eYME=";

    @NotNull
    public static final String EMPTY_VALUE = "";

    @NotNull
    public static final String REPORT_ARCHIVE_NAME = "XTS_report.zip";

    /**
     * Starts and ends with a slash, so REPORT_DIR_PATH + REPORT_ARCHIVE_NAME gives
     * /XSight/XTSock/Android/XTS_report.zip with no separator added.
     */
    @NotNull
    public static final String REPORT_DIR_PATH = "/XSight/XTSock/Android/";

    @NotNull
    public static final String ZIP_NAME_PATTERN = "XTS_$1_$2_$3_$4_$5_$6.zip";

    @NotNull
    public static final String CRASH_ZIP_NAME_PATTERN = "XTS_Crash_$1_$2_$3_$4_$5_$6.zip";

    @NotNull
    public static final String APP_NAME = "XTremeSocket";
}
