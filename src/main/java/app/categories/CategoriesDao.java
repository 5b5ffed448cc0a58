/*
 * Stores and looks up per-host category strings in the CATEGORIESTABLE table, using database
 * handles inherited from DatabaseAccess. saveCategories writes inside a transaction. getCategories
 * and isCategorized read with the host name bound as a query parameter. clearHistory deletes old
 * or uncategorized rows. SQLite errors are logged through the shared logger and become default
 * return values instead of propagating.
 */
package app.categories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.inject.Inject;

import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.models.ItemInfo;
import net.quaritor.surf.storage.DatabaseAccess;
import net.quaritor.surf.utils.DateTimeUtils;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class CategoriesDao extends DatabaseAccess {
    final private Logger logger = LoggerHolder.INSTANCE.getLogger();

    @Inject
    public CategoriesDao(Context mContext) {
        // Passes the context up so the inherited getWritableDatabase and getReadableDatabase calls
        // can open the database.
        super(mContext);
    }

    /**
     * Inserts categories of a host in to the database.
     *
     * @return : Returns the row ID of the newly inserted row, -1 if the insert failed,
     * or 0 if no info was given or an exception occurred
     */
    public long saveCategories(ItemInfo categoryInfo) {
        // A null item never touches the database and yields 0, which differs from the -1 of a
        // failed insert.
        if (categoryInfo == null) return 0L;
        long rowId = 0;
        final SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("hostName", categoryInfo.getTitle());
        values.put("categoriesList", categoryInfo.getPath());
        values.put("createdTimeStamp", categoryInfo.getUrl());
        values.put("lastUpdatedTimeStamp", categoryInfo.getUrl());
        try {
            // The insert commits only if setTransactionSuccessful is reached; if an exception
            // skips it, endTransaction in the finally block rolls back and rowId stays 0.
            db.beginTransaction();
            rowId = db.insert("CATEGORIESTABLE", null, values);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            logger.logError("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex) {
            logger.logError("SQLiteException:", ex, true);
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Clears categories created before the given time and uncategorized entries from the database.
     */
    public void clearHistory(double queryTime, EventLogger eventLogger, String eventLogMessage) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            int result = db.delete("CATEGORIESTABLE",
                    "createdTimeStamp < ? OR categoriesList = ?",
                    new String[]{DateTimeUtils.toTimestamp(queryTime), "uncategorized"});
            // Every percent sign in the message becomes the deleted-row count, so "Removed %
            // entries" with 3 deleted rows is logged as "Removed 3 entries".
            eventLogger.logInfo(eventLogMessage.replace("%", Integer.toString(result)), LogDestination.SEND_TO_MC);
            logger.logInfo("[CategoriesDao][clearCategoryDataHistory] result :" + result);
        } catch (Exception e) {
            logger.logError("Exception:", e, true);
        }
    }

    public String getCategories(String hostName) {
        String categories = "";
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(SELECT_PREFIX + "categoriesList from CATEGORIESTABLE" + WHERE_CLAUSE + "hostName=?", new String[]{hostName});
            // Only the first matching row is read; with no match the empty string is returned.
            if (cursor.moveToFirst()) {
                categories = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLiteConstraintException ex) {
            logger.logError("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex) {
            logger.logError("SQLiteException:", ex, true);
        }
        return categories;
    }

    public boolean isCategorized(String hostName) {
        boolean isCategorized = false;

        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(SELECT_ALL_FROM + "CATEGORIESTABLE" + WHERE_CLAUSE + "hostName=?", new String[]{hostName});
            // Index 1 is the second column of the select-all row, and the row counts only when the
            // host name contains that column's text.
            if (cursor.moveToFirst() && hostName.contains(cursor.getString(1))) {
                isCategorized = true;
            }
            cursor.close();
        } catch (SQLiteConstraintException ex) {
            logger.logError("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex) {
            logger.logError("SQLiteException:", ex, true);
        }
        return isCategorized;
    }

    /**
     * Query fragments joined by concatenation; for example getCategories builds "select
     * categoriesList from CATEGORIESTABLE where hostName=?".
     */
    private static final String SELECT_PREFIX = "select ";
    private static final String WHERE_CLAUSE = " where ";
    private static final String SELECT_ALL_FROM = SELECT_PREFIX + "* from ";
}
