/*
 * Keeps image bytes in the SQLite table IMGCACHETABLE, keyed by the cacheUrl column, using the
 * database handles inherited from DatabaseAccess. Inserts and updates run inside a transaction.
 * SQLite exceptions are logged rather than thrown, and the method returns a fallback value
 * instead: 0, null or false. Lookups bind the URL as a query argument and read at most the first
 * matching row.
 */
package net.quaritor.surf.storage.cache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteException
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import com.google.inject.Inject
import net.quaritor.surf.models.NamedBytes
import net.quaritor.surf.storage.DatabaseAccess

class CacheImageDao @Inject constructor(context: Context?) : DatabaseAccess(context) {

    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Method to insert Cache Image
     */
    fun insertCacheImage(cacheImage: NamedBytes): Long {
        // Stays 0 when an exception is caught, whereas a failed db.insert that does not throw
        // returns -1, so callers can tell the two cases apart.
        var row: Long = 0
        val db = this.writableDatabase
        val values = ContentValues()
        values.put("cacheUrl", cacheImage.name)
        values.put("cacheOrUpdateImage", cacheImage.bytes)
        values.put("cacheTimeStamp ", cacheImage.mimeType)

        try {
            db.beginTransaction()
            row = db.insert("IMGCACHETABLE", null, values)
            // If insert throws, this line is skipped, and endTransaction in the finally block then
            // rolls the transaction back instead of committing it.
            db.setTransactionSuccessful()
        } catch (e: SQLiteConstraintException) {
            logger.log("SQLiteConstraintException:", e, true)
        } catch (e: SQLiteException) {
            logger.log("SQLiteException:", e, true)
        } finally {
            db.endTransaction()
        }
        return row
    }

    /**
     * Method to find Cache Image
     */
    fun findCacheImage(url: String?): NamedBytes? {
        // A null URL returns before any database handle is opened.
        if (url == null){
            return null
        }
        val db = this.readableDatabase
        val selectQuery = "select * from  IMGCACHETABLE  where  cacheUrl=?"
        try {
            // use closes the cursor even on the early return from inside the lambda, because use
            // is inline and the return leaves findCacheImage directly.
            db.rawQuery(selectQuery, arrayOf(url)).use { cursor ->
                if (cursor.moveToFirst()) {
                    val imgByte =
                        cursor.getBlob(cursor.getColumnIndexOrThrow("cacheOrUpdateImage"))
                    // Only bytes is filled in, so the returned object does not carry back the URL
                    // or the other stored column.
                    return NamedBytes().apply {
                        bytes = imgByte
                    }
                }
            }
        } catch (e: SQLiteConstraintException) {
            logger.log("SQLiteConstraintException:", e, true)
        } catch (e: SQLiteException) {
            logger.log("SQLiteException:", e, true)
        }
        return null
    }

    // Validate if the image for the given URL already exists in the cache
    fun isImageCached(url: String): Boolean {
        val db = this.readableDatabase
        val selectQuery = "select * from IMGCACHETABLE where cacheUrl=?"
        try {
            // moveToFirst is true only when at least one row has this URL.
            db.rawQuery(selectQuery, arrayOf(url)).use { cursor ->
                return cursor.moveToFirst()
            }
        } catch (e: SQLiteConstraintException) {
            logger.log("SQLiteConstraintException:", e, true)
        } catch (e: SQLiteException) {
            logger.log("SQLiteException:", e, true)
        }
        return false
    }

    /**
     * Method to update existing Cache Image
     */
    fun updateCacheImage(cacheImage: NamedBytes): Int {
        var row = 0
        val db = this.writableDatabase
        val values = ContentValues()
        values.put("cacheOrUpdateImage", cacheImage.bytes)
        values.put("cacheTimeStamp ", cacheImage.mimeType)

        try {
            db.beginTransaction()
            // The result counts the rows whose cacheUrl equals cacheImage.name, so it is 0 when no
            // cached row exists for that URL.
            row = db.update(
                "IMGCACHETABLE",
                values,
                "cacheUrl=?",
                arrayOf(cacheImage.name)
            )
            db.setTransactionSuccessful()
        } catch (e: SQLiteConstraintException) {
            logger.log("SQLiteConstraintException:", e, true)
        } catch (e: SQLiteException) {
            logger.log("SQLiteException:", e, true)
        } finally {
            db.endTransaction()
        }
        return row
    }
}
