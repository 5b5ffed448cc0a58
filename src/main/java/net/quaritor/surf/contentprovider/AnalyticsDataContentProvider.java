/*
 * Serves four analytics tables to other apps for read and delete through content URIs. Each call
 * first passes the inherited isVerifiedCaller check, which injects the base-class members on first
 * use and checks the calling uid's signature against the trusted set. The static UriMatcher maps a
 * path to a code, and each switch maps that code to a table name. query registers its cursor for
 * change notifications on the request URI, and delete fires notifications on that same URI, so
 * open cursors hear about deletions.
 */
package net.quaritor.surf.contentprovider;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.quaritor.surf.storage.AnalyticsDatabaseHelper;

/**
 * Content provider to access application analytics data.
 */
public class AnalyticsDataContentProvider extends VerifiedContentProvider {

    static final String AUTHORITY = "net.quaritor.surf.analytics";
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    // Uri match codes for path and uri matcher
    private static final int BROWSED_WEBSITE_ANALYTICS_CODE = 1;
    private static final int DOWNLOAD_ANALYTICS_CODE = 2;
    private static final int ERROR_ANALYTICS_CODE = 3;
    private static final int CRASH_ANALYTICS_CODE = 4;
    private static final String BROWSED_WEBSITE_ANALYTICS_PATH = "browsedWebsiteAnalytics";
    private static final String DOWNLOAD_ANALYTICS_PATH = "downloadAnalytics";
    private static final String ERROR_ANALYTICS_PATH = "errorAnalytics";
    private static final String CRASH_ANALYTICS_PATH = "crashAnalytics";
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    private AnalyticsDatabaseHelper appSqliteHelper;

    /**
     * Each path is registered without a wildcard segment, so only the bare table URI matches. A
     * URI such as .../errorAnalytics/7 gets NO_MATCH and makes query or delete throw
     * UnsupportedOperationException.
     */
    public static UriMatcher buildUriMatcher() {
        // build up a straightforward Uri matching system
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, BROWSED_WEBSITE_ANALYTICS_PATH, BROWSED_WEBSITE_ANALYTICS_CODE);
        matcher.addURI(AUTHORITY, DOWNLOAD_ANALYTICS_PATH, DOWNLOAD_ANALYTICS_CODE);
        matcher.addURI(AUTHORITY, ERROR_ANALYTICS_PATH, ERROR_ANALYTICS_CODE);
        matcher.addURI(AUTHORITY, CRASH_ANALYTICS_PATH, CRASH_ANALYTICS_CODE);
        return matcher;
    }

    public static String getAUTHORITY() {
        return AUTHORITY;
    }

    @Override
    public boolean onCreate() {
        // The helper is fetched once here, and this override does not call the base onCreate. The
        // base class's injected members are set up lazily on the first isVerifiedCaller call
        // instead.
        appSqliteHelper = AnalyticsDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public int delete(@NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        // A rejected caller gets 0 with no exception and no change notification, which looks the
        // same to it as a delete that matched nothing.
        if (!isVerifiedCaller()) {
            return 0;
        }

        final SQLiteDatabase db = appSqliteHelper.getWritableDatabase();
        // The URI is matched only after the caller passes verification, so an unverified caller
        // with an unknown URI gets 0 rather than an exception.
        final int match = sUriMatcher.match(uri);
        int rowsDeleted = 0;

        switch (match) {
            case BROWSED_WEBSITE_ANALYTICS_CODE:
                rowsDeleted = db.delete("WEBSITEANALYTICSTABLE", selection, selectionArgs);
                break;
            case DOWNLOAD_ANALYTICS_CODE:
                rowsDeleted = db.delete("DOWNLOADANALYTICSTABLE", selection, selectionArgs);
                break;
            case ERROR_ANALYTICS_CODE:
                rowsDeleted = db.delete("ERRORANALYTICSTABLE", selection, selectionArgs);
                break;
            case CRASH_ANALYTICS_CODE:
                rowsDeleted = db.delete("CRASHANALYTICSTABLE", selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Because a null deletes all rows
        if (selection == null || rowsDeleted != 0) {
            // With a selection such as "id=?" that matches nothing, rowsDeleted is 0 and no
            // notification fires.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull final Uri uri, @Nullable final String[] projection,
                        @Nullable final String selection, @Nullable final String[] selectionArgs, @Nullable final String sortOrder) {
        // Rejected callers get a null cursor rather than an exception.
        if (!isVerifiedCaller()) {
            return null;
        }

        // The writable handle is used here even though this method only reads.
        final SQLiteDatabase db = appSqliteHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Cursor retCursor;
        switch (match) {
            case BROWSED_WEBSITE_ANALYTICS_CODE:
                retCursor = db.query("WEBSITEANALYTICSTABLE", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case DOWNLOAD_ANALYTICS_CODE:
                retCursor = db.query("DOWNLOADANALYTICSTABLE", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case ERROR_ANALYTICS_CODE:
                retCursor = db.query("ERRORANALYTICSTABLE", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case CRASH_ANALYTICS_CODE:
                retCursor = db.query("CRASHANALYTICSTABLE", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Registering on the request URI ties this cursor to the notifyChange that delete sends
        // for the same path.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }
}
