/*
 * Reads and inserts rows of the USER table through the databases that DatabaseAccess provides.
 * Each row maps to a PageStat whose title holds userName and whose count holds userID. Names are
 * upper-cased both when stored and when looked up, so a lookup matches the stored form. SQLite
 * errors are logged and swallowed, so callers get an empty list, null or 0 instead of an
 * exception.
 */
package userdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.surf.models.PageStat;
import net.quaritor.surf.storage.DatabaseAccess;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class UserDao extends DatabaseAccess {
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();;
    /**
     * The SQL fragments carry their own spaces, so concatenation yields text such as "select *
     * from USER where userName=?".
     */
    private static final String whereClause = " where ";
    private static final String selectPrefix = "select * from ";


    @Inject
    public UserDao(Context context) {
        super(context);
    }

    /**
     * This method return all users
     *
     * @return List of users
     */
    public List<PageStat> getAllUsers() {
        final List<PageStat> userList = new ArrayList<PageStat>();
        final SQLiteDatabase db = getReadableDatabase();
        try {
            final Cursor cursor = db.rawQuery(selectPrefix + "USER", null);
            // An empty table skips the loop, and the caller gets an empty list rather than null.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    final PageStat user = new PageStat();
                    // userName goes into the title and userID into the count, the same mapping
                    // getUserByName uses.
                    user.setTitle(cursor.getString(cursor.getColumnIndex("userName")));
                    user.setCount(cursor.getInt(cursor.getColumnIndex("userID")));
                    userList.add(user);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteConstraintException e) {
            logger.logException("SQLiteConstraintException:", e, true);
        } catch (SQLiteException e) {
            logger.logException("SQLiteException:", e, true);
        }
        return userList;
    }

    /**
     * This method is to get a user from database using user's name
     *
     * @param userName name of the user
     * @return User
     */
    public PageStat getUserByName(String userName) {
        PageStat user = null;
        final SQLiteDatabase db = getReadableDatabase();
        try {
            // userName must be non-null, because it is upper-cased before binding so it matches
            // the form insertUser stores, e.g. "alice" becomes "ALICE".
            final Cursor cursor = db.rawQuery(selectPrefix + "USER" + whereClause
                    + "userName" + "=?", new String[] { userName.toUpperCase() });
            // Only the first matching row is read; with no match, user stays null.
            if (cursor.moveToFirst()) {
                user = new PageStat();
                user.setTitle(cursor.getString(cursor.getColumnIndex("userName")));
                user.setCount(cursor.getInt(cursor.getColumnIndex("userID")));

            }
            cursor.close();
        } catch (SQLiteConstraintException e) {
            logger.logException("SQLiteConstraintException:", e, true);
        } catch (SQLiteException e) {
            logger.logException("SQLiteException:", e, true);
        }
        return user;
    }

    /**
     * This method is to insert users into database
     *
     * @param user object of User to be inserted
     * @return row id of the inserted user
     */
    public long insertUser(PageStat user) {
        // default row count
        long row = 0;

        // A null user returns 0 without opening the database.
        if (user == null) {
            return row;
        }
        final SQLiteDatabase db = getWritableDatabase();
        final ContentValues values = new ContentValues();
        // Only userName is written, upper-cased, so the title must be non-null.
        values.put("userName", user.getTitle().toUpperCase());
        try {
            db.beginTransaction();
            // SQLiteDatabase.insert reports failure as -1 rather than throwing, so row is the new
            // row id or -1; it stays 0 only if an exception is caught first.
            row = db.insert("USER", null, values);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            logger.logException("SQLiteConstraintException:", e, true);
        } catch (SQLiteException e) {
            logger.logException("SQLiteException:", e, true);
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached, otherwise it
            // rolls the insert back.
            db.endTransaction();
        }
        return row;
    }

}
