package app.settings.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.inject.Inject;

import model.PayloadSetting;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.storage.DatabaseAccess;

/**
 * DAO for queries on the PAYLOADSETTINGS table
 */
public class PayloadSettingDao extends DatabaseAccess {
    /**
     * Both fragments carry surrounding spaces so plain concatenation yields "select * from
     * PAYLOADSETTINGS where key=?".
     */
    private static final String WHERE_CLAUSE = " where ";
    private static final String SELECT_FROM = "select * from ";
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    @Inject
    public PayloadSettingDao(final Context context) {
        super(context);
    }

    /**
     * Method to return the value from payloadsettings table for the given key
     *
     * @param key The setting name to retrieve
     * @param defaultValue The value returned when no value is stored
     * @return boolean returned from the DB
     */
    public boolean getBooleanPref(final String key, final boolean defaultValue) {
        // Returns defaultValue for a null key, a missing row or an empty stored value. Other text
        // is true only when it equals "true" ignoring case; "yes" or "1" give false, not the
        // default.
        boolean value = defaultValue;
        if (key != null) {
            PayloadSetting payloadSetting = getSetting(key);
            if (payloadSetting != null) {
                try {
                    if (!TextUtils.isEmpty(payloadSetting.getValue())) {
                        value = Boolean.parseBoolean(payloadSetting.getValue());
                    }
                } catch (final Exception e) {
                    logger.logMessage("[PayloadSettingDao][getBooleanPrefFromDB][Exception] " + e, false);
                }
            }
        }
        return value;
    }

    /**
     * Method to return the value of PayloadSetting from PAYLOADSETTINGS table for the given key
     *
     * @param key the setting name to retrieve
     * @return PayloadSetting object
     */
    public PayloadSetting getSetting(final String key) {
        PayloadSetting payloadSetting = null;
        // A null or empty key returns null without touching the database.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String query;
        Cursor cursor;
        final SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The key is bound as a parameter, not spliced into the SQL text.
            query = SELECT_FROM + "PAYLOADSETTINGS" + WHERE_CLAUSE + "key" + "=?";
            cursor = db.rawQuery(query, new String[]{key});
            // Only the first matching row is read; no row or a SQLite error leaves the result
            // null.
            if (cursor.moveToFirst()) {
                payloadSetting = new PayloadSetting();
                payloadSetting.setKey(cursor.getString(cursor.getColumnIndex("key")));
                payloadSetting.setValue(cursor.getString(cursor.getColumnIndex("value")));
                payloadSetting.setValuePayloadPrev(cursor.getString(cursor.getColumnIndex("valuePayloadPrev")));
            }

            cursor.close();
        } catch (SQLiteConstraintException constraintEx) {
            logger.logException("SQLiteConstraintException:", constraintEx, true);
        } catch (SQLiteException exception) {
            logger.logException("SQLiteException:", exception, true);
        }
        return payloadSetting;
    }

    /**
     * Method to return the previous String value from PAYLOADSETTINGS table for the given key
     *
     * @param key The setting name to retrieve
     * @param defaultValue The value returned when no value is stored
     * @return String returned from DB
     */
    public String getPrevStringPref(final String key, final String defaultValue) {
        // An empty previous value falls back to the default, so an empty string comes back only
        // when it is the default.
        String value = defaultValue;
        if (key != null) {
            PayloadSetting payloadSetting = getSetting(key);
            if (payloadSetting != null) {
                try {
                    if (!TextUtils.isEmpty(payloadSetting.getValuePayloadPrev())) {
                        value = payloadSetting.getValuePayloadPrev();
                    }
                } catch (final Exception e) {
                    logger.logMessage("[PayloadSettingDao][getStringPrefFromDB][Exception] " + e, false);
                }
            }
        }
        return value;
    }

    /**
     * Method to return the value from PAYLOADSETTINGS table for the given key
     *
     * @param key The setting name to retrieve
     * @param defaultValue The value returned when no value is stored
     * @return String returned from DB
     */
    public String getStringPref(final String key, final String defaultValue) {
        String value = defaultValue;
        if (key != null) {
            PayloadSetting payloadSetting = getSetting(key);
            if (payloadSetting != null) {
                try {
                    if (!TextUtils.isEmpty(payloadSetting.getValue())) {
                        value = payloadSetting.getValue();
                    }
                } catch (final Exception e) {
                    logger.logMessage("[PayloadSettingDao][getStringPrefFromDB][Exception] " + e, false);
                }
            }
        }
        return value;
    }

    /**
     * Method to insert or replace entry in PAYLOADSETTINGS table with given key
     *
     * @param payloadSetting Object to save
     * @return long inserted row id or number of updated rows
     */
    public long saveSetting(final PayloadSetting payloadSetting) {
        // Returns 0 without writing when the setting is null or its key is empty.
        long rval = 0;
        if (payloadSetting != null && !TextUtils.isEmpty(payloadSetting.getKey())) {
            final ContentValues values = new ContentValues();
            values.put("key", payloadSetting.getKey());
            // Null fields are stored as SQL NULL, so saving overwrites existing values even when
            // the new ones are unset.
            values.put("value", payloadSetting.getValue());
            values.put("valuePayloadPrev", payloadSetting.getValuePayloadPrev());
            rval = insertOrUpdate(values);
        }
        return rval;
    }

    /**
     * Method to insert or update entry in PAYLOADSETTINGS table with given key
     *
     * @param values the values tht are to be stored
     * @return long inserted row id or number of updated rows
     */
    private long insertOrUpdate(final ContentValues values) {
        // Result is the new row id from insert, -1 if that insert fails, or the number of rows
        // updated. It is 0 when values lack a key or a SQLite error occurs.
        long rval = 0;
        if (values != null && values.containsKey("key")) {
            String key = values.getAsString("key");
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // The existence check and the write share one transaction so they apply together.
                db.beginTransaction();
                PayloadSetting setting = getSetting(key);
                if (setting == null) {
                    rval = db.insert("PAYLOADSETTINGS", null, values);
                } else {
                    rval = db.update("PAYLOADSETTINGS", values, "key=?", new String[]{key});
                }
                // Without this call endTransaction rolls back; any exception above skips it.
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException constraintEx) {
                logger.logException("SQLiteConstraintException:", constraintEx, true);
            } catch (SQLiteException exception) {
                logger.logException("SQLiteException:", exception, true);
            } finally {
                // db stays null if opening the writable database threw, and then there is no
                // transaction to end.
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return rval;
    }
}
