package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.ArrayList;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.storage.DatabaseAccess;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;

/**
 * Every query except trimHistory filters on userID from BrowserGlobals.getSavedCount(). SQLite
 * errors are logged and swallowed, so callers get 0, null, false or an empty list instead of an
 * exception.
 */
public class HistoryStore extends DatabaseAccess {
  private final Logger logger;
  private final static String whereClause = " where ";
  private final static int pageSize = 150;
  private static final String selectPrefix = "select * from ";
  private final static int minimumCount = 1;

  @Inject
  public HistoryStore(Context context) {
    super(context);
    logger = LoggerHolder.INSTANCE.getLogger();
  }

  /**
   * Adds a new history entry into the database.
   *
   * @param historyEntry the {@link BookmarkEntry} to add to the database
   * @return the new row id
   */
  public long addHistory(BookmarkEntry historyEntry) {
    if (historyEntry == null) {
      return 0;
    }
    SQLiteDatabase database = getWritableDatabase();
    long rowId = 0;
    ContentValues values = new ContentValues();
    // Column mapping: title goes to historyUrl, url to historySearchUrl and iconUrl to
    // historyTimeStamp. The readers and updateHistory use the same mapping, so all must change
    // together.
    values.put("historyUrl", historyEntry.getTitle());
    values.put("historySearchUrl", historyEntry.getUrl());
    values.put("historyTimeStamp", historyEntry.getIconUrl());
    values.put("userID", BrowserGlobals.getSavedCount());
    try {
      database.beginTransaction();
      // insert itself returns -1 when the row cannot be added. rowId stays 0 only when an
      // exception is caught.
      rowId = database.insert("HISTORYTABLE", null, values);
      database.setTransactionSuccessful();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    } finally {
      // Runs in finally so the transaction is always ended. If setTransactionSuccessful was not
      // reached, the work is rolled back.
      database.endTransaction();
    }

    return rowId;
  }

  /**
   * Clears the history for current user
   *
   * @return The number of rows affected
   */
  public long clearUserHistory() {
    return deleteUserHistory(BrowserGlobals.getSavedCount());
  }

  /**
   * Delete the history for the user
   *
   * @param userID the userID corresponding to the history
   * @return The number of rows affected
   */
  public long deleteUserHistory(int userID) {
    SQLiteDatabase database = getWritableDatabase();
    int count = 0;
    try {
      database.beginTransaction();
      // userID is an int, so it is concatenated into the clause rather than bound as an argument.
      count = database.delete("HISTORYTABLE", "userID=" + userID, null);
      database.setTransactionSuccessful();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    } finally {
      database.endTransaction();
    }
    return count;
  }

  /**
   * Delete the history url with the given id
   *
   * @param id the id of the history entry to be deleted
   * @return the number of affected rows
   */
  public long deleteHistory(int id) {
    SQLiteDatabase database = getWritableDatabase();
    int count = 0;
    try {
      database.beginTransaction();
      // The id is bound, and the userID condition stops it deleting another user's row with the
      // same id.
      count = database.delete("HISTORYTABLE", "historyId = ? AND userID=" + BrowserGlobals.getSavedCount(), new String[]{String.valueOf(id)});
      database.setTransactionSuccessful();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    } finally {
      database.endTransaction();
    }
    return count;
  }

  // Keeps only the newest 2000 history entries
  public void trimHistory() {
    SQLiteDatabase database = getWritableDatabase();
    try {
      database.beginTransaction();
      // Has no userID filter, so it keeps the newest 2000 rows across all users. The ORDER BY
      // compares historyTimeStamp as stored, so "newest" holds only if those values sort in time
      // order.
      String sql = "DELETE FROM HISTORYTABLE WHERE historyId NOT IN ( SELECT historyId FROM HISTORYTABLE ORDER BY historyTimeStamp DESC LIMIT 2000)";
      Cursor cursor = database.rawQuery(sql, null);
      // A rawQuery cursor runs its statement only when first moved, so this call is what actually
      // performs the DELETE.
      cursor.moveToFirst();
      cursor.close();
      database.setTransactionSuccessful();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Get the BookmarkEntry object for the given search url and timestamp
   *
   * @param searchUrl the search url for the history entry
   * @param timestamp the timestamp to use as a minimum time to look for
   * @return the corresponding BookmarkEntry object  or null if it doesn't exist
   */
  public BookmarkEntry findByTimestamp(String searchUrl, String timestamp) {
    SQLiteDatabase database = this.getReadableDatabase();
    String selectQuery = selectPrefix + "HISTORYTABLE" + whereClause + "historySearchUrl=?" + " AND historyTimeStamp>?" + " AND userID=" + BrowserGlobals.getSavedCount();
    BookmarkEntry historyEntry = null;

    try {
      // Only the first matching row is read. historyTimeStamp > ? compares values as stored, so
      // the timestamp must use the same format.
      Cursor cursor = database.rawQuery(selectQuery, new String[]{searchUrl, timestamp});
      if (cursor.moveToFirst()) {
        historyEntry = new BookmarkEntry();
        historyEntry.setId(cursor.getInt(cursor.getColumnIndex("historyId")));
        historyEntry.setTitle(cursor.getString(cursor.getColumnIndex("historyUrl")));
        historyEntry.setUrl(cursor.getString(cursor.getColumnIndex("historySearchUrl")));
        historyEntry.setIconUrl(cursor.getString(cursor.getColumnIndex("historyTimeStamp")));
      }
      cursor.close();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    }
    return historyEntry;
  }

  /**
   * Retrieves the most recent URL from the user's browsing history
   * that contains the specified search text.
   *
   * @param searchUrl the URL string to match, typically a partial or full URL to search for
   *
   * @return a BookmarkEntry object containing the most recent history entry matching the search
   * criteria, or null if no matching entry is found or if an error occurs
   * during the database operation
   */
  public BookmarkEntry findRecentUrl(String searchUrl) {
    SQLiteDatabase database = this.getReadableDatabase();
    // searchUrl is not escaped here, so % and _ in it act as wildcards. Only the first of the up
    // to five rows is read.
    String selectQuery = "SELECT historyUrl" +
            " FROM HISTORYTABLE" +
            " where historySearchUrl LIKE ?" +
            " AND userID=" + BrowserGlobals.getSavedCount() +
            " ORDER BY datetime(historyTimeStamp) DESC LIMIT 5";
    BookmarkEntry historyEntry = null;
    try {
      Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + searchUrl + "%"});
      if (cursor.moveToFirst()) {
        historyEntry = new BookmarkEntry();
        historyEntry.setTitle(cursor.getString(cursor.getColumnIndex("historyUrl")));
      }
      cursor.close();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    } catch (Exception e) {
      logger.error("Exception:", e, true);
    }
    return historyEntry;
  }

  /**
   * Returns a batch of history items for a specified search string in the underlying store
   *
   * @param offset the offset for the result set
   * @return list containing the matching history entries or empty list if none exist
   */
  public ArrayList<BookmarkEntry> searchHistory(String timestamp, String searchUrl, int offset) {
    String selectQuery;
    String[] selectionArgs;
    ArrayList<BookmarkEntry> requests = new ArrayList<>();
    SQLiteDatabase database = this.getReadableDatabase();
    // The backslash is escaped first so the backslashes added for % and _ are not doubled. For
    // example, "a_b%" becomes "a\_b\%". A null searchUrl throws before the try block.
    String like = searchUrl.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    if (TextUtils.isEmpty(like)) {
      // An empty search lists everything at or before timestamp, newest first, 150 rows per page.
      // offset counts rows, so 300 gives the third page.
      selectQuery = "SELECT * FROM HISTORYTABLE WHERE " + " historyTimeStamp <=?" + " AND userID=" + BrowserGlobals.getSavedCount() + " ORDER BY historyTimeStamp DESC LIMIT " + pageSize + " OFFSET " + offset;
      selectionArgs = new String[]{timestamp};
    } else {
      // A search starting with a character rejected by CommonUtils yields no results
      if (CommonUtils.isNonAlphanumeric(like.charAt(0))) {
        return requests;
      }
      // The search text is bound as a LIKE pattern whose wildcards are escaped with a backslash
      selectQuery = "SELECT * FROM HISTORYTABLE WHERE " + " historyTimeStamp <=?" + " AND userID=" + BrowserGlobals.getSavedCount() + " AND " + " (historySearchUrl LIKE ? ESCAPE '\\' " + " OR historyUrl LIKE ? ESCAPE '\\')" + " ORDER BY historyTimeStamp DESC LIMIT " + pageSize + " OFFSET " + offset;
      String pattern = "%" + like + "%";
      selectionArgs = new String[]{timestamp, pattern, pattern};
    }
    try {
      Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
      // A cursor with no rows yields an empty list rather than an error.
      if ((cursor.getCount() >= minimumCount) && cursor.moveToFirst()) {
        do {
          BookmarkEntry historyEntry = new BookmarkEntry();
          historyEntry.setId(cursor.getInt(cursor.getColumnIndex("historyId")));
          historyEntry.setTitle(cursor.getString(cursor.getColumnIndex("historyUrl")));
          historyEntry.setUrl(cursor.getString(cursor.getColumnIndex("historySearchUrl")));
          historyEntry.setIconUrl(cursor.getString(cursor.getColumnIndex("historyTimeStamp")));
          requests.add(historyEntry);
        }
        while (cursor.moveToNext());
      }
      cursor.close();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    }
    return requests;
  }

  /**
   * Retrieves the history for the given URL with the given time stamp
   *
   * @return true if there is a history
   */
  public boolean hasHistory(String searchUrl, String timestamp) {
    SQLiteDatabase database = getReadableDatabase();
    String selectQuery = selectPrefix + "HISTORYTABLE" + whereClause + "historySearchUrl=?" + " AND historyTimeStamp> ?" + " AND userID=" + BrowserGlobals.getSavedCount();
    try {
      Cursor cursor = database.rawQuery(selectQuery, new String[]{searchUrl, timestamp});
      // True only for a row of the current user newer than timestamp whose historySearchUrl equals
      // searchUrl ignoring case.
      if (cursor.moveToFirst() && (searchUrl.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("historySearchUrl"))))) {
        return true;
      }
      cursor.close();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    }
    return false;
  }

  /**
   * Update an existing history url
   *
   * @param historyEntry the {@link BookmarkEntry} to update
   * @return the number of affected rows
   */
  public long updateHistory(BookmarkEntry historyEntry) {
    if (historyEntry == null) {
      return 0;
    }
    int count = 0;
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    // historyId is written back with its own value, so the row keeps its id.
    values.put("historyId", historyEntry.getId());
    values.put("historyUrl", historyEntry.getTitle());
    values.put("historySearchUrl", historyEntry.getUrl());
    values.put("historyTimeStamp", historyEntry.getIconUrl());
    try {
      database.beginTransaction();
      // Only a row owned by the current user is changed; any other id leaves 0 rows affected.
      count = database.update("HISTORYTABLE", values, "historyId=" + historyEntry.getId() + " AND userID=" + BrowserGlobals.getSavedCount(), null);
      database.setTransactionSuccessful();
    } catch (SQLiteConstraintException sce) {
      logger.error("SQLiteConstraintException:", sce, true);
    } catch (SQLiteException se) {
      logger.error("SQLiteException:", se, true);
    } finally {
      database.endTransaction();
    }
    return count;
  }
}
