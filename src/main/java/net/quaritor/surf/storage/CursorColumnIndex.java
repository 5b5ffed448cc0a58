/*
 * Returns the index of a named column in a Cursor through an injectable instance method.
 */
package net.quaritor.surf.storage;

import android.database.Cursor;

public class CursorColumnIndex {
    public int getColumnIndex(final Cursor cursor, final String columnName) {
        return cursor.getColumnIndex(columnName);
    }
}
