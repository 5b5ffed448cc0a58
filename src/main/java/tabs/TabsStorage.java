/*
 * Keeps browser tab records in the TABS table of an SQLite database reached through
 * DatabaseAccess. It can insert, look up, count, update and delete them. Nearly every query is
 * limited to rows whose userID equals BrowserGlobals.getSavedCount(), which is read again on each
 * call; rows stored under another value stay out of view, and only clearTabs removes every row.
 * Most methods run inside a transaction and log SQLite errors instead of throwing them, then
 * return a default such as 0, false, -1, an empty string or an empty list. deleteTab,
 * updateTabTitle and updateTabUrl are synchronized on the instance.
 */
package tabs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.TabData;
import net.quaritor.surf.storage.DatabaseAccess;
import net.quaritor.surf.utils.BrowserGlobals;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class TabsStorage extends DatabaseAccess {

    private static final boolean DEBUG_ENABLED = false;
    /**
     * Pieces joined into the raw SELECT strings below; each keeps its surrounding spaces so the
     * joined text stays valid SQL.
     */
    private static final String SELECT_PREFIX = "select ";
    private static final String SELECT_ALL_FROM = SELECT_PREFIX + "* from ";
    private static final String FROM_CLAUSE = " from ";
    private static final String WHERE_CLAUSE = " where ";
    private final AppSettings user;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    @Inject
    public TabsStorage(Context context, AppSettings user) {
        super(context);
        this.user = user;
    }

    /**
     * Stores a new row for the current userID and returns the row id from insert, which is -1 if
     * the insert fails without throwing; a caught SQLite exception is logged and 0 is returned.
     */
    public long insertTab(TabData tab) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The column name tabTittle is shared with getAllTabs and updateTabTitle, and all three
        // must spell it the same way.
        contentValues.put("tabTittle", tab.getTitle());
        contentValues.put("tabUrl", tab.getUrl());
        contentValues.put("tabImage", tab.getImagePath());
        // The current getSavedCount() value becomes the row's userID, the value every filtered
        // query below matches against.
        contentValues.put("userID", BrowserGlobals.getSavedCount());
        contentValues.put("tabParentId", tab.getParentId());

        long insertID = 0L;

        try {
            db.beginTransaction();
            insertID = db.insert("TABS", null, contentValues);
            // Without this mark endTransaction rolls the work back, so an exception thrown before
            // this point leaves the table unchanged.
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            logger.error("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex2) {
            logger.error("SQLiteException:", ex2, true);
        } finally {
            db.endTransaction();
        }
        return insertID;
    }

    /**
     * Deletes every row whatever its userID, because a null where clause in delete matches all
     * rows.
     */
    public void clearTabs() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("TABS", null, null);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            logger.error("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex2) {
            logger.error("SQLiteException:", ex2, true);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes only the rows of the current userID and leaves rows stored under other values.
     */
    public void clearUserTabs() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("TABS", "userID=" + BrowserGlobals.getSavedCount(), null);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            logger.error("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex2) {
            logger.error("SQLiteException:", ex2, true);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns true only if a row matched both the id and the current userID; an id stored under
     * another userID is left in place and gives false.
     */
    public synchronized boolean deleteTab(int tabID) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = false;
        try {
            db.beginTransaction();
            result = db.delete(
                    "TABS",
                    "_id=? AND userID=" + BrowserGlobals.getSavedCount(),
                    new String[]{String.valueOf(tabID)}) > 0;
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            logger.error("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex2) {
            logger.error("SQLiteException:", ex2, true);
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Reads every row of the current userID into TabData objects in cursor order; if a SQLite
     * error is logged, the list holds whatever rows were added before it.
     */
    public List<TabData> getAllTabs() {
        List<TabData> entries = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = SELECT_ALL_FROM + "TABS" + WHERE_CLAUSE + "userID=" + BrowserGlobals.getSavedCount();
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst is false for an empty result, so no matching rows gives an empty list.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Each column is found by name, so the result does not depend on the column
                    // order that select * returns.
                    TabData tab = new TabData(cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("tabTittle")),
                            cursor.getString(cursor.getColumnIndex("tabUrl")),
                            cursor.getString(cursor.getColumnIndex("tabImage")),
                            cursor.getInt(cursor.getColumnIndex("tabParentId")));
                    entries.add(tab);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            logger.error("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex2) {
            logger.error("SQLiteException:", ex2, true);
        } finally {
            db.endTransaction();
        }
        return entries;
    }

    /**
     * Returns the tab's parent id, or -1 when no row matches or the tab is its own parent; row 7
     * with tabParentId 7 gives -1, and with tabParentId 3 gives 3.
     */
    public int getParentId(int tabId) {
        int result = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = SELECT_PREFIX + "tabParentId" + FROM_CLAUSE + "TABS" + " where " + "_id" + " =? AND " + "userID" + "=" + BrowserGlobals.getSavedCount();
        // Runs without a transaction; a caught SQLite error leaves the result at -1.
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tabId)});
            if (cursor.moveToFirst()) {
                int parentId = cursor.getInt(cursor.getColumnIndex("tabParentId"));
                if (parentId == tabId) {
                    result = -1;
                } else {
                    result = parentId;
                }
            }
            cursor.close();

        } catch (SQLiteConstraintException ex) {
            logger.error("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex2) {
            logger.error("SQLiteException:", ex2, true);
        }
        return result;
    }

    /**
     * Counts the current userID's rows by loading them with select * and reading the cursor's row
     * count, and returns 0 for an empty result; SQLite errors are not caught here and reach the
     * caller.
     */
    public int countTabs() {
        SQLiteDatabase database = this.getReadableDatabase();
        String where = " where " + "userID" + "=" + BrowserGlobals.getSavedCount();
        String selectQuery = SELECT_ALL_FROM + "TABS" + where;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            final int count = cursor.getCount();
            cursor.close();
            return count;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
    }

    /**
     * Returns the tabImage value of the row with this id and the current userID, or an empty
     * string when no row matches or an error is logged.
     */
    public String getTabImage(int tabId) {
        String imageUrl = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = SELECT_ALL_FROM + "TABS" + " where " + "_id" + "=? AND " + "userID" + "=" + BrowserGlobals.getSavedCount();
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tabId)});
            if (cursor.moveToFirst()) {
                imageUrl = cursor.getString(cursor.getColumnIndex("tabImage"));
            }
            cursor.close();
        } catch (SQLiteConstraintException ex) {
            logger.error("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex2) {
            logger.error("SQLiteException:", ex2, true);
        }
        return imageUrl;
    }

    /**
     * Same lookup as getTabImage but reads tabUrl inside a transaction; an id with no row, or a
     * logged error, gives an empty string.
     */
    public String getTabUrl(int tabId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String tabUrl = "";
        String selectQuery = SELECT_ALL_FROM + "TABS" + " where " + "_id" + "=? AND " + "userID" + "=" + BrowserGlobals.getSavedCount();
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tabId)});
            if (cursor.moveToFirst()) {
                tabUrl = cursor.getString(cursor.getColumnIndex("tabUrl"));
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            logger.error("SQLiteConstraintException:", ex, true);
        } catch (SQLiteException ex2) {
            logger.error("SQLiteException:", ex2, true);
        } finally {
            db.endTransaction();
        }
        return tabUrl;
    }

    /**
     * Overwrites only the tabImage column of the matching row; a null tab does nothing and the
     * number of changed rows is not returned.
     */
    public void updateTabImage(TabData tab) {
        if (tab != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("tabImage", tab.getImagePath());
            try {
                db.beginTransaction();
                // Both the id and the userID are written into the where text, so a tab id with no
                // row under the current userID changes nothing.
                db.update("TABS", cv, "_id=" + tab.getId() + " AND userID=" + BrowserGlobals.getSavedCount(), null);
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException ex) {
                logger.error("SQLiteConstraintException:", ex, true);
            } catch (SQLiteException ex2) {
                logger.error("SQLiteException:", ex2, true);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the number of rows changed, which is 0 for a null tab, an id stored under another
     * userID, or a logged error.
     */
    public synchronized int updateTabTitle(TabData tab) {
        if (tab == null) {
            return 0;
        } else {
            int updateResult = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("tabTittle", tab.getTitle());
            try {
                db.beginTransaction();
                updateResult = db.update("TABS", cv, "_id=" + tab.getId() + " AND userID=" + BrowserGlobals.getSavedCount(), null);
                db.setTransactionSuccessful();

            } catch (SQLiteConstraintException ex) {
                logger.error("SQLiteConstraintException:", ex, true);
            } catch (SQLiteException ex2) {
                logger.error("SQLiteException:", ex2, true);
            } finally {
                db.endTransaction();
            }
            return updateResult;
        }
    }

    /**
     * Writes tabUrl following the same rules as updateTabTitle, returning rows changed or 0 for a
     * null, unmatched or failed update.
     */
    public synchronized int updateTabUrl(TabData tab) {
        if (tab == null) {
            return 0;
        } else {
            int updateResult = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("tabUrl", tab.getUrl());
            try {
                db.beginTransaction();
                updateResult = db.update("TABS", cv, "_id=" + tab.getId() + " AND userID=" + BrowserGlobals.getSavedCount(), null);
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException ex) {
                logger.error("SQLiteConstraintException:", ex, true);
            } catch (SQLiteException ex2) {
                logger.error("SQLiteException:", ex2, true);
            } finally {
                db.endTransaction();
            }
            return updateResult;
        }
    }
}
