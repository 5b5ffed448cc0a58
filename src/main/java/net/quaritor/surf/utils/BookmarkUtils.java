/*
 * Stores bookmarks through BookmarkDao, reads and updates browsing history through HistoryStore,
 * and reports each outcome to a BookmarksListener. addBookmark takes its title from the most
 * recent history entry for the url when that title is non-empty, and otherwise uses the url
 * itself. toggleBookmark, checkBookmarkState and showBookmarkForActivity each query isBookmarked
 * with type 1 before they branch. getInstance keeps one shared object but replaces the static
 * context on every call, and updateBookmark reads that context. fillCorporateBookmarks calls
 * deleteBookmarksOfTypeTwo and then adds the given list with sort order 2.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import bookmarks.BookmarkDao;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import app.history.HistoryStore;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.NamedBytes;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.HistoryActivity;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.ui.listeners.BookmarksListener;

public final class BookmarkUtils {

    /**
     * Replaced on every getInstance call; only updateBookmark reads it, while the other methods
     * use the context passed to them.
     */
    private static Context context;
    /**
     * Holds the most recent dialog opened by showBookmarkDialog, so that dismissDialog can cancel
     * it later.
     */
    private CustomDialog dialog;
    private static BookmarkUtils instance = null;
    private final static Logger logger = LoggerHolder.INSTANCE.getLogger();

    private BookmarkUtils() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the context is
     * overwritten even when the instance already exists.
     */
    public static synchronized BookmarkUtils getInstance(Context contextValue) {
        context = contextValue;
        if (instance == null) {
            instance = new BookmarkUtils();
        }
        return instance;
    }

    /* from bitmap to PNG byte array */
    public static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 0 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
        return out.toByteArray();
    }

    /**
     * Timestamp.toString gives local time as "yyyy-mm-dd hh:mm:ss" followed by fractional seconds.
     */
    public static String currentTimestamp() {
        java.util.Date date = new java.util.Date();
        Timestamp timestamp = new Timestamp(date.getTime());
        return timestamp.toString();
    }

    /**
     * SimpleDateFormat.parse(String) may stop before the end of the text, so the fractional
     * seconds from currentTimestamp are ignored, and only year, month and day are written back
     * out; unparseable input is logged and yields null.
     */
    public static String formatDate(String inputDate) {
        String stringDate;
        DateFormat inputFormat = new SimpleDateFormat(DateTimeUtils.DATETIME_PATTERN);
        Date currentDate;
        try {
            currentDate = inputFormat.parse(inputDate);
            DateFormat outputFormat = new SimpleDateFormat(DateTimeUtils.DATE_PATTERN);
            stringDate = outputFormat.format(currentDate);
        } catch (ParseException exception) {
            logger.warn("Exception in [getTodayDateInFormat][BookmarksUtils] " + exception, false);
            return null;
        }
        return stringDate;
    }

    /**
     * Returns true only when a type 1 bookmark already exists; otherwise it adds one and returns
     * false, which makes showBookmarkForActivity stop without opening the dialog.
     */
    public boolean ensureBookmarked(Context context, BookmarksListener control, BookmarkDao dao,
                                    String url) {
        if (!dao.isBookmarked(url, 1)) {
            addBookmark(context, control, url);
            return false;
        } else {
            return true;
        }
    }

    /* decodes a bitmap from the given bytes */
    public Bitmap decodeBitmap(byte[] byteImage) {
        // byteImage must be non-null, because its length is read; decodeByteArray returns null
        // when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
    }

    /*store bookmark to database and notify the listener */

    public void addBookmark(Context context, BookmarksListener control, String url) {
        // Null or empty input returns silently, and the listener is not called.
        if (context == null || url == null || "".equalsIgnoreCase(url)) {
            return;
        }
        BookmarkDao dao = new BookmarkDao(context);
        BookmarkEntry entry = new BookmarkEntry();
        String title = url;
        HistoryStore store = new HistoryStore(context);
        BookmarkEntry historyEntry = store.findRecentUrl(url);
        if (historyEntry != null && historyEntry.getTitle() != null
                && !"".equalsIgnoreCase(historyEntry.getTitle())) {
            title = historyEntry.getTitle();
        }
        entry.setTitle(title);
        entry.setUrl(url);
        // Sort order 1 is the same value that isBookmarked(url, 1) checks, so the new row counts
        // as bookmarked in the other methods.
        entry.setSortOrder(1);
        java.util.Date date = new java.util.Date();
        Timestamp timestamp = new Timestamp(date.getTime());
        String ts = timestamp.toString();
        // The icon URL field holds the creation timestamp string.
        entry.setIconUrl(ts);
        dao.addBookmark(entry);
        control.addedToBookmarks();
    }

    /**
     * Uses the static context, so getInstance must have been called with a usable context first.
     */
    public void updateBookmark(String url, String title, Bitmap icon) {
        if (url == null || "".equalsIgnoreCase(url)) {
            return;
        }
        HistoryStore store = new HistoryStore(context);
        BookmarkDao dao = new BookmarkDao(context);
        BookmarkEntry entry = createBookmark(url, title);
        // The key is today's date only, for example "yyyy-MM-dd" with no time, so the history
        // branch looks for an entry of this url stored under the current day.
        String timestamp = BookmarkUtils.formatDate(BookmarkUtils.currentTimestamp());
        if (store.hasHistory(url, timestamp)) {
            BookmarkEntry existingEntry = store.findByTimestamp(url, timestamp);
            if (existingEntry != null) {
                // The existing entry gets a full fresh timestamp, and its title is replaced only
                // when a non-null title was given.
                existingEntry.setIconUrl(BookmarkUtils.currentTimestamp());
                if (title != null) {
                    existingEntry.setTitle(title);
                }
                store.updateHistory(existingEntry);
            }
        } else {
            // A null or empty title falls back to the url before the new history entry is stored.
            if (entry.getTitle() == null) {
                entry.setTitle(url);
            } else if ("".equals(entry.getTitle())) {
                entry.setTitle(url);
            }
            store.addHistory(entry);
        }
        // The bookmark check runs whichever history branch was taken above, and it refreshes the
        // stored timestamp whenever a bookmark exists.
        BookmarkEntry existingEntry = dao.getBookmarkByUrl(url);
        if (existingEntry != null) {
            /* the new title is passed only while the stored title is still the url */
            if (!existingEntry.getUrl().equalsIgnoreCase(existingEntry.getTitle())) {
                title = "";
            }
            dao.updateBookmarkByUrl(url, title, currentTimestamp());
        }
    }

    /**
     * Null context or url returns silently, an empty url disables the bookmark option, and any
     * other url reports found or not found.
     */
    public void checkBookmarkState(Context context, BookmarksListener control, String url) {
        if (context == null || url == null) {
            return;
        }
        if ("".equalsIgnoreCase(url)) {
            control.disableBookmarkOption();
            return;
        }
        BookmarkDao dao = new BookmarkDao(context);
        if (dao.isBookmarked(url, 1)) {
            control.foundInBookmarks(true);
        } else {
            control.foundInBookmarks(false);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Sets no sort order, and it keeps a null title as given; updateBookmark replaces a null or
     * empty title afterwards.
     */
    public BookmarkEntry createBookmark(String url, String title) {
        BookmarkEntry entry = new BookmarkEntry();
        entry.setTitle(title);
        entry.setUrl(url);
        java.util.Date date = new java.util.Date();
        Timestamp timestamp = new Timestamp(date.getTime());
        String ts = timestamp.toString();
        entry.setIconUrl(ts);
        return entry;
    }

    /**
     * Deletes the bookmark if present and adds it if absent; null or empty input does nothing.
     */
    public void toggleBookmark(Context context, BookmarksListener control, String url) {
        if (context == null || url == null || "".equalsIgnoreCase(url)) {
            return;
        }
        BookmarkDao dao = new BookmarkDao(context);
        if (dao.isBookmarked(url, 1)) {
            dao.deleteBookmarkByUrl(url);
            // Checks again after deleting, so that if a type 1 row for the url remains, the
            // listener still hears found and not removed.
            if (dao.isBookmarked(url, 1))
                control.foundInBookmarks(true);
            else {
                control.removedFromBookmarks();
            }
        } else {
            addBookmark(context, control, url);
        }
    }

    /**
     * On a url that is not yet bookmarked, the first call only adds it; the dialog opens only when
     * the bookmark already existed.
     */
    public void showBookmarkForActivity(BrowseContainerActivity activity, BookmarksListener control,
                                        String url, CacheImageDao faviconDao) {
        if (activity == null || url == null || "".equalsIgnoreCase(url)) {
            return;
        }
        BookmarkDao dao = new BookmarkDao(activity);
        if (!ensureBookmarked(activity, control, dao, url)) {
            return;
        }
        BookmarkEntry bookmark = dao.getBookmarkByUrl(url);
        showBookmarkDialog(activity, control, bookmark, faviconDao);
    }

    private void showBookmarkDialog(BrowseContainerActivity activity, BookmarksListener control,
                                    BookmarkEntry bookmark, CacheImageDao faviconDao) {
        // The dialog is saved to the field before it is shown, and its content is filled only when
        // a bookmark row was found.
        dialog = new CustomDialog(activity, control, 5, bookmark);
        dialog.show();
        if (bookmark != null) {
            // The favicon is looked up in the image cache by bookmark url; a cache miss leaves the
            // image null.
            NamedBytes favicon = faviconDao.findCacheImage(bookmark.getUrl());
            Bitmap image = null;
            if (favicon != null) {
                image = HistoryActivity.convertByteArrayToBitmap(favicon.getBytes());
            }
            dialog.showDialogForBookmark(image, bookmark.getTitle(), bookmark.getUrl());
        }
    }

    /* fill corporate bookmarks */
    public boolean fillCorporateBookmarks(BookmarkDao dao, List<BookmarkEntry> corporateBookmarkList,
                                          AppSettings session) {
        // The old type two rows are removed first, so calling this again replaces that set instead
        // of adding to it.
        dao.deleteBookmarksOfTypeTwo();
        int size = 0;
        // A null list counts as empty, which leaves no corporate bookmarks and returns true.
        if (corporateBookmarkList != null) {
            size = corporateBookmarkList.size();
        }
        for (int row = 0; row < size; row++) {
            BookmarkEntry entry = new BookmarkEntry();
            try {
                entry.setUrl(corporateBookmarkList.get(row).getUrl());
                entry.setTitle(corporateBookmarkList.get(row).getTitle());
                entry.setSortOrder(2);
            } catch (Exception e) {
                logger.error("[" + BookmarkUtils.class.getSimpleName()
                        + "][fillCorporateBookmark] Error occur", e);
                // A failure returns false, and the entries added before it stay stored.
                return false;
            }
            dao.addBookmark(entry);
        }
        return true;
    }
}
