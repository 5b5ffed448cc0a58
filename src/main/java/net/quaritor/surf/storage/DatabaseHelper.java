/*
 * Creates and migrates the app's SQLite database from the names and SQL in StorageContract,
 * through one shared helper instance. onCreate builds every table and the BROWSED_CONTENT_VIEW.
 * onUpgrade chooses a step by target version, and upgradeBelow recurses so that earlier steps run
 * first when versions are skipped. onOpen turns on write-ahead logging and foreign-key enforcement
 * for each connection. clearAllTables and clearDownloadContents delete rows but keep the schema,
 * while dropAllTables removes the tables themselves.
 */
package net.quaritor.surf.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance; the synchronized factory ensures concurrent callers get the
     * same object.
     */
    private static DatabaseHelper instance;
    /**
     * Static, so it is shared across the process; upgradeToV2 sets it to true when it creates the
     * image cache table.
     */
    public static boolean imgCacheCreated = false;
    private static final String deleteFromPrefix = "DELETE FROM ";

    private DatabaseHelper(final Context context) {
        super(context, StorageContract.databaseName, null, StorageContract.databaseVersion);
    }

    /**
     * Only the context from the first call reaches the constructor; later calls return the
     * existing instance.
     */
    public static synchronized DatabaseHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public static boolean getImgCacheCreated() {
        return imgCacheCreated;
    }

    public static void setImgCacheCreated(boolean isCreated) {
        imgCacheCreated = isCreated;
    }
    private void upgradeToV2(SQLiteDatabase database) {
        this.imgCacheCreated = true;
        database.execSQL(StorageContract.ImgCacheTable.createTableSql);
    }

    /**
     * Upgrading from 1 to 3: upgradeBelow sees 1 < 2 and runs onUpgrade(1, 2), which creates the
     * image cache table, and then the parent-id column is added. From 2 to 3, only the column is
     * added.
     */
    private void upgradeToV3(SQLiteDatabase database, int oldVersion, int newVersion) {
        upgradeBelow(database, oldVersion, newVersion);
        database.execSQL(StorageContract.TabsTable.addParentIdColumnSql);
    }

    private void upgradeToV4(SQLiteDatabase database, int oldVersion, int newVersion) {
        upgradeBelow(database, oldVersion, newVersion);
        database.execSQL(StorageContract.UserSettingTable.addPayloadPrevColumnSql);
        database.execSQL(StorageContract.PayloadSettingsTable.createTableSql);
    }

    // Runs the earlier upgrade steps first when more than one version is skipped
    private void upgradeBelow(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Example from 1 to 4: onUpgrade(1, 3) runs first and itself recurses into onUpgrade(1,
        // 2). The steps then apply in the order V2, V3, V4.
        if (oldVersion < newVersion - 1)
            onUpgrade(database, oldVersion, newVersion - 1);
    }

    /**
     * Rows are deleted from the user, settings, payload, tabs, categories, history and bookmark
     * tables; download contents and the image cache keep their rows.
     */
    public synchronized void clearAllTables() {
        final SQLiteDatabase database = getWritableDatabase();

        database.execSQL(DatabaseHelper.deleteFromPrefix + StorageContract.UserTable.tableName);
        database.execSQL(DatabaseHelper.deleteFromPrefix + StorageContract.UserSettingTable.tableName);
        database.execSQL(DatabaseHelper.deleteFromPrefix + StorageContract.PayloadSettingsTable.tableName);
        database.execSQL(DatabaseHelper.deleteFromPrefix + StorageContract.TabsTable.tableName);
        database.execSQL(DatabaseHelper.deleteFromPrefix + StorageContract.CategoriesTable.tableName);
        database.execSQL(DatabaseHelper.deleteFromPrefix + StorageContract.HistoryTable.tableName);
        database.execSQL(DatabaseHelper.deleteFromPrefix + StorageContract.BookmarkTable.tableName);
    }

    public synchronized void clearDownloadContents() {
        final SQLiteDatabase database = getWritableDatabase();

        database.execSQL(DatabaseHelper.deleteFromPrefix + StorageContract.DownloadContentsTable.tableName);
    }

    /**
     * DROP TABLE IF EXISTS lets this run even when some tables were never created.
     */
    public void dropAllTables(final SQLiteDatabase database) {
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.UserTable.tableName);
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.UserSettingTable.tableName);
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.PayloadSettingsTable.tableName);
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.TabsTable.tableName);
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.DownloadContentsTable.tableName);
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.CategoriesTable.tableName);
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.HistoryTable.tableName);
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.BookmarkTable.tableName);
        database.execSQL(StorageContract.dropTablePrefix + StorageContract.ImgCacheTable.tableName);
    }

    /**
     * The view selects from the history and bookmark tables, so it must be created after them. It
     * is dropped first so that re-creating it does not fail when it already exists.
     */
    public void createAllTables(final SQLiteDatabase database) {
        database.execSQL(StorageContract.UserTable.createTableSql);
        database.execSQL(StorageContract.UserSettingTable.createTableSql);
        database.execSQL(StorageContract.PayloadSettingsTable.createTableSql);
        database.execSQL(StorageContract.TabsTable.createTableSql);
        database.execSQL(StorageContract.DownloadContentsTable.createTableSql);
        database.execSQL(StorageContract.CategoriesTable.createTableSql);
        database.execSQL(StorageContract.HistoryTable.createTableSql);
        database.execSQL(StorageContract.BookmarkTable.createTableSql);
        database.execSQL(StorageContract.ImgCacheTable.createTableSql);
        database.execSQL("DROP VIEW IF EXISTS BROWSED_CONTENT_VIEW");
        database.execSQL(StorageContract.CREATE_BROWSED_CONTENT_VIEW_SQL);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        createAllTables(database);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.enableWriteAheadLogging();
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    /**
     * Dispatches on newVersion alone; oldVersion only matters in upgradeBelow's recursion. A
     * target of 5, or any version not listed, runs no step.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database,final int oldVersion,final int newVersion) {

        switch (newVersion) {
            case StorageContract.VERSION_5:
                break;
            case StorageContract.VERSION_4:
                upgradeToV4(database, oldVersion, newVersion);
                break;
            case 3:
                upgradeToV3(database, oldVersion, newVersion);
                break;
            case 2:
                upgradeToV2(database);
                break;
            default:
                break;
        }
    }
}
