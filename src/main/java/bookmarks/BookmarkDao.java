/*
 * Reads and writes bookmark rows in the BOOKMARKTABLE SQLite table, plus one suggestion query that
 * merges those rows with HISTORYTABLE. Every write opens a transaction on the writable database
 * and marks it successful only after the statement returns. It then ends the transaction in
 * finally, so a caught SQLiteException rolls the change back and is logged instead of propagating.
 * Most queries limit rows to the user given by BrowserGlobals.getSavedCount() and to bookmarkType
 * 1. searchBookmarksByType, getBookmarkById and deleteBookmarksOfTypeTwo do not filter by user.
 * saveBookmark combines isBookmarked, deleteBookmarkByUrl and updateBookmark into one edit.
 */
package bookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.SearchSuggestion;
import net.quaritor.surf.storage.DatabaseAccess;
import net.quaritor.surf.utils.BookmarkUtils;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;

public class BookmarkDao extends DatabaseAccess {

    /**
     * Taken from the shared LoggerHolder once per DAO instance; every catch block below reports
     * through logger.error(message, exception, true).
     */
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    private static final String SELECT_KEYWORD = "select ";
    private static final String WHERE_KEYWORD = " where ";
    /**
     * Expands to "select * from " with a trailing space, and WHERE_KEYWORD has spaces on both
     * sides, so a table name can be placed between them with no extra spacing.
     */
    private static final String SELECT_ALL_FROM = SELECT_KEYWORD + "* from ";
    private static final String LOG_FILE_NAME = "BookmarkDao.java ";

    /**
     * Guice supplies the Context, which is passed to DatabaseAccess; getReadableDatabase and
     * getWritableDatabase used below are not defined in this class and come from that superclass.
     */
    @Inject
    public BookmarkDao(Context context) {
        super(context);
    }

    /**
     * Ends the caller's open transaction, committing if setTransactionSuccessful ran first and
     * rolling back otherwise; deleteBookmarkByUrl and updateBookmark call it from their finally
     * blocks.
     */
    private void endTransaction(SQLiteDatabase database) {
        database.endTransaction();
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which reports its own failure as -1; a null
     * entry or a caught exception leaves the result at 0.
     */
    public long addBookmark(final BookmarkEntry bookmarkEntry) {
        long bookmarkInsertId = 0;

        if (bookmarkEntry == null) {
            return bookmarkInsertId;
        }

        final SQLiteDatabase database = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("bookmarkTitle", bookmarkEntry.getTitle());
        values.put("bookmarkUrl", bookmarkEntry.getUrl());
        // The bookmarkTimeStamp column is filled from the entry's icon URL field; saveBookmark
        // stores currentTimestamp() in that field, and the readers below copy the column back
        // through setIconUrl.
        values.put("bookmarkTimeStamp",
                bookmarkEntry.getIconUrl());
        // Sort order is stored as bookmarkType, and most queries in this class match only type 1.
        values.put("bookmarkType", bookmarkEntry.getSortOrder());
        // userID is the current BrowserGlobals.getSavedCount() value, the same value every
        // user-scoped query concatenates into its WHERE clause.
        values.put("userID",
                BrowserGlobals.getSavedCount());

        try {
            database.beginTransaction();
            bookmarkInsertId = database.insert("BOOKMARKTABLE", null,
                    values);
            // Reached only when insert returns normally; without it the finally block would roll
            // the insert back.
            database.setTransactionSuccessful();
        } catch (final SQLiteConstraintException sqle) {
            // SQLiteConstraintException is a subclass of SQLiteException, so its catch has to come
            // before the general one.
            logger.error("SQLiteConstraintException:", sqle, true);
        } catch (final SQLiteException sqle) {
            logger.error("SQLiteException:", sqle, true);
        } finally {
            database.endTransaction();
        }
        return bookmarkInsertId;
    }

    /**
     * Deletes every type-1 row of the current userID and returns the number removed, or 0 when an
     * exception is caught and the delete is rolled back.
     */
    public long deleteUserBookmarks() {
        long numOfRowsAffected = 0;
        final SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            numOfRowsAffected = database.delete(
                    "BOOKMARKTABLE",
                    "userID=" + BrowserGlobals
                            .getSavedCount() + " AND "
                            + "bookmarkType=1", null);
            database.setTransactionSuccessful();
        } catch (final SQLiteConstraintException sqlConstraintException) {
            logger.error("SQLiteConstraintException:",
                    sqlConstraintException,
                    true);
        } catch (final SQLiteException sqlException) {
            logger.error("SQLiteException:",
                    sqlException,
                    true);
        } finally {
            database.endTransaction();
        }
        return numOfRowsAffected;
    }

    /**
     * The clause has no userID term, so bookmarkType 2 rows are removed for all users.
     */
    public long deleteBookmarksOfTypeTwo() {
        long numOfRowsAffected = 0;
        final SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            numOfRowsAffected = database.delete(
                    "BOOKMARKTABLE",
                    "bookmarkType=2", null);
            database.setTransactionSuccessful();
        } catch (final SQLiteConstraintException sqlConstraintException) {
            logger.error("SQLiteConstraintException:",
                    sqlConstraintException,
                    true);
        } catch (final SQLiteException sqlException) {
            logger.error("SQLiteException:",
                    sqlException,
                    true);
        } finally {
            database.endTransaction();
        }
        return numOfRowsAffected;
    }

    /**
     * The id is bound as a parameter, and the row is removed only if it also has the current
     * userID and type 1. An id that belongs to another user's row therefore returns 0.
     */
    public long deleteBookmarkById(final int id) {
        long numOfRowsAffected = 0;
        final SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            numOfRowsAffected = database.delete("BOOKMARKTABLE",
                    "bookmarkId = ? AND "
                            + "userID=" + BrowserGlobals
                            .getSavedCount() + " AND "
                            + "bookmarkType=1",
                    new String[]{String.valueOf(id)});
            database.setTransactionSuccessful();
        } catch (final SQLiteConstraintException sqlConstraintException) {
            logger.error("SQLiteConstraintException:",
                    sqlConstraintException,
                    true);
        } catch (final SQLiteException sqlException) {
            logger.error("SQLiteException:",
                    sqlException,
                    true);
        } finally {
            database.endTransaction();
        }
        return numOfRowsAffected;
    }

    /**
     * A null or empty URL returns 0 without opening the database. Otherwise every matching type-1
     * row of the current user is deleted, so several rows with the same URL go together.
     */
    public long deleteBookmarkByUrl(final String bookmarkUrl) {
        long numOfRowsAffected = 0;
        if (bookmarkUrl == null || "".equals(bookmarkUrl)) {
            return numOfRowsAffected;
        }
        final SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            numOfRowsAffected = database.delete("BOOKMARKTABLE",
                    "bookmarkUrl = ? AND "
                            + "userID=" + BrowserGlobals
                            .getSavedCount()
                            + " AND "
                            + "bookmarkType=1", new String[]{bookmarkUrl});
            database.setTransactionSuccessful();
        } catch (final SQLiteConstraintException sqlConstraintException) {
            logger.error("SQLiteConstraintException:",
                    sqlConstraintException,
                    true);
        } catch (final SQLiteException sqlException) {
            logger.error("SQLiteException:",
                    sqlException,
                    true);
        } finally {
            endTransaction(database);
        }
        return numOfRowsAffected;
    }

    /**
     * Edits an existing entry. The entry must be non-null and carry the id of its stored row,
     * because updateBookmark matches by id. If the new URL already exists as a type-1 bookmark and
     * differs from oldBookmarkUrl, that row is deleted first so the edit does not leave two
     * bookmarks with one URL. The edited row still holds the old URL at that point, so the delete
     * does not touch it. oldBookmarkUrl must be non-null whenever bookmarkUrl is already
     * bookmarked.
     */
    public void saveBookmark(final Context context,
                             final BookmarkEntry bookmarkEntry,
                             final String oldBookmarkUrl,
                             final String bookmarkUrl,
                             final String bookmarkTitle) {
        BookmarkUtils.getInstance(context);
        bookmarkEntry.setIconUrl(BookmarkUtils.currentTimestamp());
        bookmarkEntry.setUrl(bookmarkUrl);
        bookmarkEntry.setTitle(bookmarkTitle);
        // updateBookmark writes only id, title, URL and timestamp, so this sort order does not
        // change the stored bookmarkType.
        bookmarkEntry.setSortOrder(1);
        if (isBookmarked(bookmarkUrl, 1) && !oldBookmarkUrl.equals(
                bookmarkUrl)) {
            deleteBookmarkByUrl(bookmarkUrl);
        }
        updateBookmark(bookmarkEntry);
    }

    /**
     * Lists the current user's type-1 bookmarks, sorted by title without regard to case. An empty
     * searchString lists all of them; otherwise the URL or title must contain it. Returns null
     * when CommonUtils.isNonAlphanumeric is true for the first escaped character, and an empty
     * list when nothing matches or a SQLite error is caught. A null searchString throws at
     * replace.
     */
    public ArrayList<BookmarkEntry> searchBookmarks(final String searchString) {

        final ArrayList<BookmarkEntry> bookmarkList = new ArrayList<>();
        final SQLiteDatabase database = this.getReadableDatabase();
        // Escapes LIKE wildcards so that they match literally under ESCAPE '\'. The backslash is
        // doubled first so the escapes added next are not doubled again. Example: 50%_off becomes
        // 50\%\_off.
        final String modifiedSearchString = searchString.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        String bookmarkQuery;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(modifiedSearchString)) {
            final char queryCharAt = modifiedSearchString.charAt(0);
            // The test runs on the escaped string, so an input that starts with %, _ or \ is
            // judged by its leading backslash.
            final boolean isNumberOrAlphabet = CommonUtils.isNonAlphanumeric(queryCharAt);
            if (!isNumberOrAlphabet) {
                bookmarkQuery =
                        WHERE_KEYWORD + "userID="
                                + BrowserGlobals.getSavedCount() + " AND "
                                + "bookmarkType=1"
                                + " AND (bookmarkUrl"
                                + " LIKE ? ESCAPE '\\' "
                                + " OR bookmarkTitle LIKE ? ESCAPE '\\')";
                // The same pattern is bound twice, once for each LIKE placeholder; for example, ab
                // becomes %ab%.
                selectionArgs = new String[]{"%" + modifiedSearchString + "%",
                        "%" + modifiedSearchString + "%"};
            } else {
                return null;
            }
        } else {
            bookmarkQuery =
                    WHERE_KEYWORD + "userID="
                            + BrowserGlobals.getSavedCount()
                            + " AND bookmarkType=1";
        }

        // Each branch built only the WHERE part, so SELECT and ORDER BY are wrapped around it
        // here.
        bookmarkQuery =
                SELECT_ALL_FROM + "BOOKMARKTABLE" + bookmarkQuery
                        + " ORDER BY "
                        + " LOWER(bookmarkTitle) COLLATE NOCASE ASC";

        try {
            final Cursor cursor = database.rawQuery(bookmarkQuery, selectionArgs);
            // Each row's id, title, URL and timestamp columns are copied into a new BookmarkEntry;
            // bookmarkType and userID are not read.
            if (cursor.getCount() >= 1 && cursor.moveToFirst()) {
                BookmarkEntry bookmarkEntry;
                do {
                    bookmarkEntry = new BookmarkEntry();
                    bookmarkEntry.setId(cursor.getInt(cursor
                            .getColumnIndex("bookmarkId")));
                    bookmarkEntry.setTitle(cursor.getString(cursor
                            .getColumnIndex("bookmarkTitle")));
                    bookmarkEntry.setUrl(cursor.getString(cursor
                            .getColumnIndex("bookmarkUrl")));
                    bookmarkEntry.setIconUrl(cursor.getString(cursor
                            .getColumnIndex("bookmarkTimeStamp")));
                    bookmarkList.add(bookmarkEntry);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (final SQLiteConstraintException sqlConstraintException) {
            logger.error("SQLiteConstraintException:",
                    sqlConstraintException,
                    true);
        } catch (final SQLiteException sqlException) {
            logger.error("SQLiteException:",
                    sqlException,
                    true);
        }
        return bookmarkList;
    }

    /**
     * Uses the same escaping and the same null return as searchBookmarks, but matches the given
     * bookmarkType for all users. It adds no ORDER BY, so rows come back in whatever order SQLite
     * returns them. The empty-string branch lists every row of that type.
     */
    public ArrayList<BookmarkEntry> searchBookmarksByType(final int bookmarkType,
                                                          final String searchString) {
        final ArrayList<BookmarkEntry> bookmarkList = new ArrayList<>();
        final SQLiteDatabase database = this.getReadableDatabase();
        String bookmarkQuery;
        String[] selectionArgs = null;
        final String modifiedSearchString = searchString.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");

        if (!TextUtils.isEmpty(modifiedSearchString)) {
            final char queryCharAt = modifiedSearchString.charAt(0);
            final boolean isNumberOrAlphabet = CommonUtils.isNonAlphanumeric(queryCharAt);
            if (!isNumberOrAlphabet) {
                bookmarkQuery =
                        SELECT_ALL_FROM + "BOOKMARKTABLE"
                                + WHERE_KEYWORD + "bookmarkType"
                                + "="
                                + String.valueOf(bookmarkType)
                                + " AND (bookmarkUrl"
                                + " LIKE ? ESCAPE '\\' "
                                + " OR bookmarkTitle"
                                + " LIKE ? ESCAPE '\\' )";
                selectionArgs = new String[]{"%" + modifiedSearchString + "%",
                        "%" + modifiedSearchString + "%"};
            } else {
                return null;
            }
        } else {

            bookmarkQuery =
                    SELECT_ALL_FROM + "BOOKMARKTABLE"
                            + WHERE_KEYWORD + "bookmarkType="
                            + String.valueOf(bookmarkType);
        }

        // Writes the full SQL text to the Android log at error level on every call; the bound
        // search terms do not appear in it.
        Log.e("Bookmark Query", bookmarkQuery);
        try {
            final Cursor cursor = database.rawQuery(bookmarkQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                BookmarkEntry bookmarkEntry;
                do {
                    bookmarkEntry = new BookmarkEntry();
                    bookmarkEntry.setId(cursor.getInt(cursor
                            .getColumnIndex("bookmarkId")));
                    bookmarkEntry.setTitle(cursor.getString(cursor
                            .getColumnIndex("bookmarkTitle")));
                    bookmarkEntry.setUrl(cursor.getString(cursor
                            .getColumnIndex("bookmarkUrl")));
                    bookmarkEntry.setIconUrl(cursor.getString(cursor
                            .getColumnIndex("bookmarkTimeStamp")));
                    bookmarkList.add(bookmarkEntry);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (final SQLiteConstraintException sqlConstraintException) {
            logger.error("SQLiteConstraintException:",
                    sqlConstraintException,
                    true);
        } catch (final SQLiteException sqlException) {
            logger.error("SQLiteException:",
                    sqlException,
                    true);
        }
        return bookmarkList;
    }

    /**
     * Looks up one row by its bound id with no userID or type filter; returns null when no row
     * matches or a SQLite error is caught.
     */
    public BookmarkEntry getBookmarkById(final String id) {
        final SQLiteDatabase database = this.getReadableDatabase();
        BookmarkEntry bookmarkEntry = null;
        try {
            final Cursor cursor = database.rawQuery(SELECT_ALL_FROM
                            + "BOOKMARKTABLE" + WHERE_KEYWORD
                            + "bookmarkId=?",
                    new String[]{id});
            if (cursor.moveToFirst()) {
                bookmarkEntry = new BookmarkEntry();
                bookmarkEntry.setId(cursor.getInt(cursor
                        .getColumnIndex("bookmarkId")));
                bookmarkEntry.setTitle(cursor.getString(cursor
                        .getColumnIndex("bookmarkTitle")));
                bookmarkEntry.setUrl(cursor.getString(cursor
                        .getColumnIndex("bookmarkUrl")));
                bookmarkEntry.setIconUrl(cursor.getString(cursor
                        .getColumnIndex("bookmarkTimeStamp")));
            }
            cursor.close();
        } catch (final SQLiteConstraintException sqle) {
            logger.error("SQLiteConstraintException:", sqle, true);
        } catch (final SQLiteException sqle) {
            logger.error("SQLiteException:", sqle, true);
        }
        return bookmarkEntry;
    }

    /**
     * Returns the first type-1 row of the current user whose URL equals url exactly, or null when
     * none exists or an error is caught.
     */
    public BookmarkEntry getBookmarkByUrl(final String url) {
        final SQLiteDatabase database = this.getReadableDatabase();
        BookmarkEntry bookmarkEntry = null;
        final String query = SELECT_ALL_FROM
                + "BOOKMARKTABLE"
                + WHERE_KEYWORD
                + "bookmarkUrl"
                + "=? AND "
                + "userID"
                + "="
                + BrowserGlobals.getSavedCount()
                + " AND "
                + "bookmarkType"
                + "="
                + 1;
        try {
            final Cursor cursor = database.rawQuery(query, new String[]{url});
            if (cursor.moveToFirst()) {
                bookmarkEntry = new BookmarkEntry();
                bookmarkEntry.setId(cursor.getInt(
                        cursor.getColumnIndex("bookmarkId")));
                bookmarkEntry.setTitle(cursor.getString(
                        cursor.getColumnIndex("bookmarkTitle")));
                bookmarkEntry.setUrl(cursor.getString(
                        cursor.getColumnIndex("bookmarkUrl")));
                bookmarkEntry.setIconUrl(cursor.getString(
                        cursor.getColumnIndex(
                                "bookmarkTimeStamp")));
            }
            cursor.close();
        } catch (final SQLiteConstraintException sqle) {
            logger.error("SQLiteConstraintException:", sqle, true);
        } catch (final SQLiteException sqle) {
            logger.error("SQLiteException:", sqle, true);
        }
        return bookmarkEntry;
    }

    /**
     * Builds URL suggestions from the current user's history and bookmark rows. The first query
     * gives the exact match of searchString, flagged true. The second gives the URLs that contain
     * it, flagged false. group by keeps one row per URL, and MAX(bookmarkType) reports a URL found
     * in both history (0) and bookmarks (1) as 1. SQLite exceptions are not caught here.
     */
    public List<SearchSuggestion> searchUrlSuggestions(final String searchString) {
        final List<SearchSuggestion> searchSuggestionList = new ArrayList<>();
        final SQLiteDatabase database = this.getWritableDatabase();
        final String modifiedSearchString = searchString.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        // The UNION puts bookmarkUrl under the historySearchUrl column name so both tables filter
        // on one column; with the exact-match condition, at most one grouped row results.
        String query =
                "SELECT historySearchUrl , userID , MAX(bookmarkType) As bookmarkType"
                        + " FROM (SELECT distinct(historySearchUrl) , userID , 0 AS bookmarkType"
                        + " FROM HISTORYTABLE UNION SELECT distinct(bookmarkUrl) , userID  , 1 AS bookmarkType"
                        + " FROM BOOKMARKTABLE ) where historySearchUrl = ? AND userID = "
                        + BrowserGlobals.getSavedCount() + " group by historySearchUrl LIMIT 2000";

        // The exact query binds the raw searchString, since = needs no wildcard escaping.
        final Cursor cursor = database.rawQuery(query, new String[]{searchString});
        if (cursor.moveToFirst()) {
            final SearchSuggestion searchSuggestion = new SearchSuggestion(
                    cursor.getString(cursor.getColumnIndex(
                            "historySearchUrl")),
                    cursor.getString(cursor.getColumnIndex(
                            "bookmarkType")),
                    true);
            // Only the first row is read, and a suggestion with a null URL is dropped.
            if (searchSuggestion.getUrl() != null) {
                searchSuggestionList.add(searchSuggestion);
            }
        }
        // Here the bookmark side keeps its stored bookmarkType, so a type-2 row ranks above type
        // 1. Results come highest type first, then newest timestamp. The != term leaves out the
        // exact match already added.
        query =
                "SELECT historySearchUrl , userID , historyTimeStamp , MAX(bookmarkType) As bookmarkType"
                        + " FROM (SELECT distinct(historySearchUrl) , userID , historyTimeStamp , 0 AS bookmarkType"
                        + " FROM HISTORYTABLE UNION SELECT distinct(bookmarkUrl) , userID  , bookmarkTimeStamp ,"
                        + " bookmarkType FROM BOOKMARKTABLE ORDER BY bookmarkType DESC ) where historySearchUrl "
                        + " LIKE ? ESCAPE '\\' and historySearchUrl != ? AND userID = "
                        + BrowserGlobals.getSavedCount() + " group by historySearchUrl "
                        + "ORDER BY bookmarkType DESC, historyTimeStamp DESC ";

        // The LIKE placeholder gets the escaped pattern, while != gets the raw string, the same
        // value the exact query compared against.
        final Cursor suggestionCursor = database.rawQuery(query,
                new String[]{"%" + modifiedSearchString + "%", searchString});
        if (suggestionCursor.moveToFirst()) {
            do {
                SearchSuggestion searchSuggestion =
                        new SearchSuggestion(suggestionCursor.getString(suggestionCursor.getColumnIndex(
                                "historySearchUrl")),
                                suggestionCursor.getString(suggestionCursor.getColumnIndex(
                                        "bookmarkType")),
                                false);
                searchSuggestionList.add(searchSuggestion);
            } while (suggestionCursor.moveToNext());
        }
        // Both cursors stay open until both queries have been read.
        cursor.close();
        suggestionCursor.close();
        return searchSuggestionList;
    }

    /**
     * True when at least one row with this URL, the current userID and the given type exists. A
     * null or empty URL returns false without a query, and so does a caught SQLite error.
     */
    public boolean isBookmarked(final String bookmarkUrl,
                                final int bookmarkType) {
        boolean isBookmarked = false;
        if (bookmarkUrl == null || "".equals(bookmarkUrl)) {
            return isBookmarked;
        }
        final SQLiteDatabase database = this.getReadableDatabase();
        final String relatedQuery =
                SELECT_ALL_FROM + " BOOKMARKTABLE"
                        + " where bookmarkUrl=? AND "
                        + "userID="
                        + BrowserGlobals.getSavedCount() + " AND "
                        + "bookmarkType=" + bookmarkType;
        try {
            final Cursor cursor = database.rawQuery(relatedQuery, new String[]{bookmarkUrl});
            if (cursor.getCount() > 0) {
                isBookmarked = true;
            }
            cursor.close();
        } catch (final SQLiteConstraintException sqle) {
            logger.error("SQLiteConstraintException:", sqle, true);
        } catch (final SQLiteException sqle) {
            logger.error("SQLiteException:", sqle, true);
        }
        return isBookmarked;
    }

    /**
     * Updates every type-1 row of the current user whose URL equals oldUrl and returns the count.
     * The title is changed only when it is non-empty, so a blank title keeps the stored one. The
     * timestamp is always written, so a null value stores NULL.
     */
    public long updateBookmarkByUrl(final String oldUrl,
                                    final String bookmarkTitle,
                                    final String bookmarkTimeStamp) {
        final SQLiteDatabase database = this.getWritableDatabase();
        int numOfRowsAffected = 0;

        final ContentValues newValues = new ContentValues();
        if (bookmarkTitle != null && !"".equalsIgnoreCase(bookmarkTitle)) {
            newValues.put("bookmarkTitle", bookmarkTitle);
        }

        newValues.put("bookmarkTimeStamp", bookmarkTimeStamp);
        try {
            database.beginTransaction();
            numOfRowsAffected =
                    database.update("BOOKMARKTABLE", newValues,
                            "bookmarkUrl"
                                    + "=? AND "
                                    + "userID="
                                    + BrowserGlobals.getSavedCount() + " AND "
                                    + "bookmarkType=1", new String[]{oldUrl});
            database.setTransactionSuccessful();
        } catch (final SQLiteConstraintException sqlConstraintException) {
            logger.error("SQLiteConstraintException:",
                    sqlConstraintException,
                    true);
        } catch (final SQLiteException sqlException) {
            logger.error("SQLiteException:",
                    sqlException,
                    true);
        } finally {
            database.endTransaction();
        }
        return numOfRowsAffected;
    }

    /**
     * Rewrites the row that matches the entry's id, the current userID and type 1, and returns the
     * count. It returns 0 for a null entry, a missing row or a caught error. bookmarkType is not
     * among the values, so the stored type stays as it was.
     */
    public long updateBookmark(final BookmarkEntry bookmarkEntry) {
        long numOfRowsAffected = 0;
        if (bookmarkEntry == null) {
            return numOfRowsAffected;
        }
        final SQLiteDatabase database = this.getWritableDatabase();
        final ContentValues newValues = new ContentValues();
        // bookmarkId is written with the same value the WHERE clause matches, so the key does not
        // change.
        newValues.put("bookmarkId", bookmarkEntry.getId());
        newValues.put("bookmarkTitle", bookmarkEntry.getTitle());
        newValues.put("bookmarkUrl", bookmarkEntry.getUrl());
        newValues.put("bookmarkTimeStamp", bookmarkEntry.getIconUrl());
        try {
            database.beginTransaction();
            numOfRowsAffected =
                    database.update("BOOKMARKTABLE", newValues,
                            "bookmarkId"
                                    + " = ? AND " + "userID="
                                    + BrowserGlobals.getSavedCount() + " AND " + "bookmarkType="
                                    + 1,
                            new String[]{String.valueOf(bookmarkEntry.getId())});
            database.setTransactionSuccessful();
        } catch (final SQLiteConstraintException sqlConstraintException) {
            logger.error("SQLiteConstraintException:",
                    sqlConstraintException,
                    true);
        } catch (final SQLiteException sqlException) {
            logger.error("SQLiteException:",
                    sqlException,
                    true);
        } finally {
            endTransaction(database);
        }
        return numOfRowsAffected;
    }
}
