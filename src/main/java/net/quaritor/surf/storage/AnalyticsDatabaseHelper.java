/*
 * Process-wide SQLiteOpenHelper for ANALYTICS.db at version 1. It is created lazily through a
 * synchronized getInstance, so concurrent first calls still build only one instance. onCreate runs
 * once per new database file and makes four tables, each holding only an autoincrement row id.
 */
package net.quaritor.surf.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Analytics tables served by AnalyticsDataContentProvider. Nothing in the app writes them, and its queries name
 * only the tables, so each has just its row id.
 */
public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    private static AnalyticsDatabaseHelper instance;

    private AnalyticsDatabaseHelper(final Context context) {
        super(context, "ANALYTICS.db", null, 1);
    }

    public static synchronized AnalyticsDatabaseHelper getInstance(final Context context) {
        // Only the first caller's context is used. Later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new AnalyticsDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE WEBSITEANALYTICSTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        database.execSQL("CREATE TABLE DOWNLOADANALYTICSTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        database.execSQL("CREATE TABLE ERRORANALYTICSTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        database.execSQL("CREATE TABLE CRASHANALYTICSTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    /**
     * Empty, and it is not called while the version passed to super stays at 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
