/*
 * Stores per-user key/value settings in the USERSETTING table, where a row is identified by key
 * plus userID. getValue and the typed getters built on it read for the user id returned by
 * BrowserGlobals.getSavedCount(), while getSetting and saveUserSetting take an explicit id. Both
 * save methods build ContentValues and pass them to upsertSetting, which runs getSetting inside a
 * write transaction to choose between insert and update. The typed getters parse the string from
 * getValue and fall back to a default when it is empty or does not parse. SQLite errors are logged
 * and swallowed, so readers return "" or null and writers return 0.
 */
package userdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.surf.models.DownloadInfo;
import net.quaritor.surf.storage.DatabaseAccess;
import net.quaritor.surf.utils.BrowserGlobals;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class UserSettingDao extends DatabaseAccess {
    private  final Logger logger =  LoggerHolder.INSTANCE.getLogger();
    /**
     * The fragments carry their own spaces, so queries read "select * from USERSETTING where key=?
     * AND userID=...".
     */
    private static final String whereClause = " where ";
    private static final String selectPrefix = "select * from ";

    @Inject
    public UserSettingDao(Context context) {
        super(context);
    }

    // Inserts the setting if no value exists for the key yet, otherwise updates it
    private long upsertSetting(ContentValues values) {
        long result = 0;
        // Without a key there is nothing to match, so 0 is returned and the database is never
        // opened.
        if (values == null || !values.containsKey("key")) {
            return result;
        }
        String key = values.getAsString("key");
        // getAsInteger is unboxed here, so values must hold userID; both save methods put it.
        int userId = values.getAsInteger("userID");
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            database.beginTransaction();
            // A missing row leads to an insert; an existing row, even one with an empty value,
            // leads to an update.
            DownloadInfo stored = getSetting(userId, key);
            // Only a missing row leads to an insert; an empty stored value is updated.
            if (stored == null) {
                result = database.insert("USERSETTING", null, values);
            } else {
                // The update matches on both key and userID, so the same key under another user is
                // left alone.
                String whereCondition = "key" + "=? AND " + "userID" + "=?";
                String userIdStr = Integer.toString(userId);
                String whereArgs[] = {key, userIdStr};
                // update returns the number of rows changed, not a row id, so result means
                // different things on the two branches: inserting gives the new row id, while
                // updating one existing key gives 1.
                result = database.update("USERSETTING", values, whereCondition, whereArgs);
            }
            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            logger.logException("SQLiteConstraintException:", e, true);
        } catch (SQLiteException e) {
            logger.logException("SQLiteException:", e, true);
        } finally {
            // database stays null when getWritableDatabase threw, and then no transaction was
            // begun and none is ended.
            if (null != database) {
                database.endTransaction();
            }
        }
        return result;
    }

    public boolean getBooleanPref(final String prefKey, final boolean defaultValue) {
        // A null key returns defaultValue without touching the database.
        if (null != prefKey) {
            final String value = getValue(prefKey);
            try {
                if (!TextUtils.isEmpty(value)) {
                    // parseBoolean is true only for "true" in any case; any other non-empty text,
                    // such as "yes", gives false rather than defaultValue.
                    return Boolean.parseBoolean(value);
                }
            } catch (Exception e) {
                logger.logMessage("[UserSettingDao][getBooleanPrefFromDB][Exception] " + e, false);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public int getCurrentTabId() {
        // 0 is returned when nothing is stored or the text is not an integer.
        int currentTabId = 0;
        final String value = getValue("CurrentTabID");
        try {
            if (!TextUtils.isEmpty(value)) {
                // For text such as "abc", parseInt throws before the assignment, so the catch logs
                // the error and 0 is still returned.
                currentTabId = Integer.parseInt(value);
                return currentTabId;
            }

        } catch (Exception e) {
            logger.logMessage("[UserSettingDao][getCurrentTabId][Exception] " + e, false);
        }
        return currentTabId;
    }

    public int getHomeTabId() {
        // Unlike getCurrentTabId, a missing or unparsable value yields -1 here instead of 0.
        int homeTabId = -1;
        final String value = getValue("HomeTabID");
        try {
            if (!TextUtils.isEmpty(value)) {
                homeTabId = Integer.parseInt(value);
                return homeTabId;
            }

        } catch (Exception e) {
            logger.logMessage("[UserSettingDao][getHomeTabId][Exception] " + e, false);
        }
        return homeTabId;
    }

    /**
     * This method will fetch required String for the string preference.
     *
     * @param prefKey   : Preference String
     * @param strPrefer : default String preference
     * @return strPrefer value after fetching the required preference
     */
    public String getStringPref(final String prefKey, final String strPrefer) {
        if (null != prefKey) {
            final String value = getValue(prefKey);
            try {
                // An empty stored string counts as missing, so strPrefer is returned in that case
                // too.
                if (!TextUtils.isEmpty(value)) {

                    return value;
                }
            } catch (Exception e) {
                logger.logMessage("[UserSettingDao][getStringPrefFromDB][Exception] " + e, false);
                return strPrefer;
            }
        }
        return strPrefer;
    }

    /**
     * This method return value of key passed
     *
     * @param key key of value stored
     * @return String value
     */
    public String getValue(String key) {
        // "" is returned for a null key, a missing row or a swallowed SQLite error, so callers
        // cannot tell these cases apart.
        String setting = "";
        if (key == null) {
            return setting;
        }

        final SQLiteDatabase db = getReadableDatabase();

        // The key is bound as a parameter, but the user id is concatenated as a number; with key
        // "HomeTabID" and a saved count of 3 the query ends "key=? AND userID=3".
        String selectString = selectPrefix + "USERSETTING" + whereClause
                + "key" + "=?" + " AND " + "userID" + "=" + BrowserGlobals.getSavedCount();
        try {
            final Cursor cursor = db.rawQuery(selectString, new String[]{key});
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                setting = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
        } catch (SQLiteConstraintException e) {
            logger.logException("SQLiteConstraintException:", e, true);
        } catch (SQLiteException e) {
            logger.logException("SQLiteException:", e, true);
        }
        return setting;
    }

    /**
     * Returns null for a null key, a missing row or an SQLite error; upsertSetting relies on null
     * to mean that no row exists.
     */
    public DownloadInfo getSetting(int userId, String key) {
        DownloadInfo setting = null;
        if (key == null) {
            return setting;
        }

        final SQLiteDatabase db = getReadableDatabase();

        String selectString = selectPrefix + "USERSETTING" + whereClause
                + "key" + "=?" + " AND " + "userID" + "=" + userId;
        try {
            final Cursor cursor = db.rawQuery(selectString, new String[]{key});
            if (cursor.moveToFirst()) {
                setting = new DownloadInfo();
                // The row's columns are carried in DownloadInfo fields: userID in progress, key in
                // fileName, value in mimeType and valuePayloadPrev in savePath.
                setting.setProgress(cursor.getInt(cursor.getColumnIndex("userID")));
                setting.setFileName(cursor.getString(cursor.getColumnIndex("key")));
                setting.setMimeType(cursor.getString(cursor.getColumnIndex("value")));
                setting.setSavePath(cursor.getString(cursor.getColumnIndex("valuePayloadPrev")));
            }
            cursor.close();
        } catch (SQLiteConstraintException e) {
            logger.logException("SQLiteConstraintException:", e, true);
        } catch (SQLiteException e) {
            logger.logException("SQLiteException:", e, true);
        }
        return setting;
    }


    /**
     * @param key   key to be saved
     * @param value value to be saved
     * @param curId UserID whose data is modified
     * @return long value representing Id
     */
    public long saveUserSetting(String key, String value, int curId) {
        // A null key or value writes nothing and returns 0.
        if (key == null || value == null) {
            return (long) 0;
        }
        final ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // On this path valuePayloadPrev always receives the same text as value.
        values.put("valuePayloadPrev", value);
        values.put("userID", curId);
        return upsertSetting(values);
    }

    /**
     * Uses the BrowserGlobals.getSavedCount() id and omits valuePayloadPrev, so an update leaves
     * that column as it was and an insert does not set it.
     */
    public long saveCurrentUserSetting(String key, String value) {

        if (key == null || value == null) {
            return 0;
        }

        final ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        values.put("userID", BrowserGlobals.getSavedCount());
        return upsertSetting(values);
    }


}
