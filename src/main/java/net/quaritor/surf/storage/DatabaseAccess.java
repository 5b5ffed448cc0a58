/*
 * Hands out readable and writable SQLiteDatabase handles from the single shared DatabaseHelper, so
 * every DatabaseAccess uses one helper and its connection.
 */
package net.quaritor.surf.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseAccess {

    DatabaseHelper databaseHelper;

    public DatabaseAccess(final Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public SQLiteDatabase getReadableDatabase() {
        return databaseHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return databaseHelper.getWritableDatabase();
    }
}
