/*
 * Copies the image blobs kept in the history, bookmark and quick link tables into the image cache,
 * then rewrites the old schema. upgrade is the entry point and must run migrateToCache first,
 * because the later statements null out those blob columns and drop the quick link table they are
 * read from. The three read methods share one list: each appends its rows and returns it, and
 * migrateToCache turns every row that has a blob into a cache entry. Database and URI errors are
 * logged, not thrown, so upgrade always returns normally.
 */
package net.quaritor.surf.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import com.google.inject.Inject;

import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.DownloadState;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.models.NamedBytes;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.utils.ViewUtility;

public class HistoryDatabaseUpgrader extends DatabaseAccess {
    /**
     * Filled by member injection in the constructor, not through the constructor itself;
     * migrateToCache needs it to be set.
     */
    @Inject
    private CacheImageDao historyCache;

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    @Inject
    public HistoryDatabaseUpgrader(final Context context) {
        super(context);
        // Runs after super(context), so the @Inject fields such as historyCache are set before any
        // method of this class can use them.
        InjectorProvider.getInstance()
                .getInjector()
                .injectMembers(this);
    }

    private void migrateToCache() throws URISyntaxException {
        List<NamedBytes> cacheData = new ArrayList<>();

        // Read order sets precedence: history rows come first, then bookmarks, then quick links,
        // and only the first row for a key is cached.
        readHistoryEntries(cacheData);
        readBookmarks(cacheData);
        readQuickLinks(cacheData);

        for (int index = 0; index < cacheData.size(); index++) {
            NamedBytes namedBytes = cacheData.get(index);

            // Rows with no image are skipped and leave no cache entry.
            if (namedBytes.getBytes() != null) {
                NamedBytes entity = new NamedBytes();

                // The cache key is the host from extractHost, so two rows whose URLs give the same
                // key collapse into one entry.
                entity.setName(ViewUtility.extractHost(namedBytes.getName(), true));
                entity.setBytes(namedBytes.getBytes());
                // The mime type field carries the timestamp string from currentTimestamp.
                entity.setMimeType(currentTimestamp());

                // Check before insert: if a history row and a later bookmark row give the same
                // key, only the history image is stored, and keys already cached are left alone.
                if (!historyCache.isImageCached(entity.getName())) {
                    historyCache.insertCacheImage(entity);
                }
            }
        }
    }

    private List<NamedBytes> readHistoryEntries(final List<NamedBytes> rows) {
        SQLiteDatabase db = getReadableDatabase();

        try {
            NamedBytes details;
            Cursor cursor = db.rawQuery("SELECT * FROM HISTORYTABLE", null);
            // An empty table adds nothing to the list.
            if (cursor.getCount() >= 1 && cursor.moveToFirst()) {
                do {
                    details = new NamedBytes();

                    details.setBytes(cursor.getBlob(cursor.getColumnIndex("historyImageUrl")));
                    details.setName(cursor.getString(cursor.getColumnIndex("historySearchUrl")));

                    rows.add(details);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteConstraintException sqlcon) {
            logger.exception("SQLiteConstraintException:", sqlcon, true);
        } catch (SQLiteException sqle) {
            logger.exception("SQLiteException:", sqle, true);
        }

        return rows;
    }

    public List<NamedBytes> readQuickLinks(final List<NamedBytes> rows) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor;
        try {
            cursor = db.rawQuery("select * from QUICKLINKTABLE", null);
            // No getCount check here; moveToFirst returns false on an empty table, so nothing is
            // added.
            if (cursor.moveToFirst()) {
                do {
                    NamedBytes details = new NamedBytes();

                    details.setName(cursor.getString(cursor.getColumnIndex("quicklinkUrl")));
                    details.setBytes(cursor.getBlob(cursor.getColumnIndex("quicklinkImage")));

                    rows.add(details);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteConstraintException sqlcon) {
            logger.exception("SQLiteConstraintException:", sqlcon, true);
        } catch (SQLiteException sqle) {
            logger.exception("SQLiteException:", sqle, true);
        }

        return rows;
    }

    public List<NamedBytes> readBookmarks(final List<NamedBytes> rows) {
        SQLiteDatabase db = getReadableDatabase();

        try {
            NamedBytes details;
            Cursor cursor = db.rawQuery("SELECT * FROM BOOKMARKTABLE", null);
            if (cursor.getCount() >= 1 && cursor.moveToFirst()) {
                do {
                    details = new NamedBytes();

                    details.setBytes(cursor.getBlob(cursor.getColumnIndex("bookmarkImageUrl")));
                    details.setName(cursor.getString(cursor.getColumnIndex("bookmarkUrl")));

                    rows.add(details);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteConstraintException sqlcon) {
            logger.exception("SQLiteConstraintException:", sqlcon, true);
        } catch (SQLiteException sqle) {
            logger.exception("SQLiteException:", sqle, true);
        }

        return rows;
    }

    public String currentTimestamp() {
        // Timestamp.toString gives the current local time as yyyy-mm-dd hh:mm:ss.fffffffff.
        return new Timestamp(new Date().getTime())
                .toString();
    }

    public void upgrade() {
        try {
            migrateToCache();
        } catch (URISyntaxException use) {
            // A migration failure is only logged; the schema statements below still run.
            logger.exception("URISyntaxException:", use, true);
        }

        try {
            // No transaction wraps these statements: if one throws, the earlier ones stay applied
            // and the rest are skipped.
            SQLiteDatabase db = getWritableDatabase();
            // The blobs are cleared only after migrateToCache has copied them.
            db.execSQL("UPDATE HISTORYTABLE SET historyImageUrl = null");
            db.execSQL("UPDATE BOOKMARKTABLE SET bookmarkImageUrl = null");
            // Existing bookmark rows take the default value 1 for the new column.
            db.execSQL("ALTER TABLE BOOKMARKTABLE ADD COLUMN bookmarkType INTEGER DEFAULT 1");
            db.execSQL("DROP TABLE IF EXISTS QUICKLINKTABLE");
            // Each statement maps rows holding a DownloadState code to the DownloadStatus code of
            // the same name. They run in sequence, so a row rewritten by one statement is seen
            // again by the ones after it.
            db.execSQL("UPDATE DOWNLOADCONTENTS SET downloadStatusId = " + DownloadStatus.NOT_DOWNLOADED.toInt()
                    + " WHERE downloadStatusId = " + DownloadState.NOT_DOWNLOADED.toInt());
            db.execSQL("UPDATE DOWNLOADCONTENTS SET downloadStatusId = " + DownloadStatus.DOWNLOADED.toInt()
                    + " WHERE downloadStatusId = " + DownloadState.DOWNLOADED.toInt());
            db.execSQL("UPDATE DOWNLOADCONTENTS SET downloadStatusId = " + DownloadStatus.QUEUED.toInt()
                    + " WHERE downloadStatusId = " + DownloadState.QUEUED.toInt());
            db.execSQL("UPDATE DOWNLOADCONTENTS SET downloadStatusId = " + DownloadStatus.DOWNLOADING.toInt()
                    + " WHERE downloadStatusId = " + DownloadState.DOWNLOADING.toInt());
        } catch (SQLException sqe) {
            logger.errorWithCause("[" + HistoryDatabaseUpgrader.class.getSimpleName() + "][upgradeSqlDBv2] Error occur", sqe);
        }
    }
}
