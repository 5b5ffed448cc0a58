package net.quaritor.surf.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Analytics tables served by AnalyticsDataContentProvider. Columns follow the analytics event fields.
 */
public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    private static AnalyticsDatabaseHelper instance;

    private AnalyticsDatabaseHelper(final Context context) {
        super(context, "ANALYTICS.db", null, 1);
    }

    public static synchronized AnalyticsDatabaseHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new AnalyticsDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE WEBSITEANALYTICSTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, start INTEGER, ttfb INTEGER, ttl INTEGER, end INTEGER)");
        database.execSQL("CREATE TABLE DOWNLOADANALYTICSTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, start INTEGER, end INTEGER, status INTEGER)");
        database.execSQL("CREATE TABLE ERRORANALYTICSTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, eTime INTEGER, eTyp INTEGER, eCode INTEGER)");
        database.execSQL("CREATE TABLE CRASHANALYTICSTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, cTime INTEGER, thread TEXT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
