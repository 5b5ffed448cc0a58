/*
 * Holds the database name and version plus the table names, column names and SQL strings that
 * DatabaseHelper runs. Statements are built by joining shared fragments that carry their own
 * spaces, commas and parentheses. Each nested class describes one table: its createTableSql is the
 * full schema for a fresh install, and its ALTER strings are used only by upgrade steps. For
 * example, UserTable.createTableSql joins into "CREATE TABLE USER(userID INTEGER PRIMARY KEY
 * AUTOINCREMENT,userName TEXT)".
 */
package net.quaritor.surf.storage;

public final class StorageContract {

    public static final String databaseName = "SECUREBROWSER.db";
    /**
     * Passed to SQLiteOpenHelper as the current schema version; raising it makes onUpgrade run
     * with the new value as newVersion, which needs a matching case there.
     */
    public static final int databaseVersion = 4;
    /**
     * Primary key for the tabs, download contents and categories tables; HistoryTable and
     * BookmarkTable declare their own idColumn that hides this one.
     */
    public static final String idColumn = "_id";
    /**
     * Shared by several tables to tie rows to a user; UserTable uses it as its primary key.
     */
    public static final String userIdColumn = "userID";

    /**
     * Prefixes end in a space so that a table name can follow directly.
     */
    public static final String dropTablePrefix = "DROP TABLE IF EXISTS ";
    public static final String createTablePrefix = "CREATE TABLE ";
    public static final String alterTablePrefix = "ALTER TABLE ";
    public static final String selectFromPrefix = "select * from ";
    public static final String wherePrefix =" where ";

    /**
     * Column suffixes ending in a comma go before another column; the "Type" forms without a comma
     * go on the last column, before closeParen.
     */
    public static final String primaryKeyAutoIncrementSuffix = " INTEGER PRIMARY KEY AUTOINCREMENT,";
    public static final String integerColumnSuffix = " INTEGER,";
    public static final String integerType = " INTEGER";
    public static final String textColumnSuffix = " TEXT,";
    public static final String textType = " TEXT";
    public static final String openParen = "(";
    public static final String closeParen = ")";
    public static final String textNotNullSuffix = " TEXT NOT NULL,";
    public static final String textPrimaryKeySuffix = " TEXT PRIMARY KEY, ";

    /**
     * Padded with spaces on both sides so that they can sit between two conditions.
     */
    public static final String orOperator = " OR ";
    public static final String andOperator = " AND ";
    public static final String addColumnPrefix = " ADD COLUMN ";

    /**
     * UNION merges bookmarks, flagged isBookmark 1, with history rows, flagged 0, and drops
     * duplicate rows. History rows supply historyUrl as title and historySearchUrl as url.
     */
    public static final String CREATE_BROWSED_CONTENT_VIEW_SQL = "Create View BROWSED_CONTENT_VIEW as " +
            "Select 1 as isBookmark, bookmarkTitle as title, bookmarkTimeStamp as timestamp, userID as UserID, bookmarkUrl as url from BOOKMARKTABLE " +
            "Union " +
            "Select 0 as isBookmark, historyUrl as title, historyTimeStamp as timestamp, userID as UserID, historySearchUrl as url from HISTORYTABLE";

    /**
     * Used as case labels in DatabaseHelper.onUpgrade.
     */
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;

    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;
    public final static int MODE_THREE = 3;

    /**
     * A private constructor prevents instances; only the static members are used.
     */
    private StorageContract() {

    }

    public static final class UserTable {
        public static final String tableName = "USER";


        /**
         * The same column as userIdColumn, here the AUTOINCREMENT primary key.
         */
        public static final String idColumn = userIdColumn;
        public static final String nameColumn = "userName";

        public static final String createTableSql = createTablePrefix + tableName + openParen + idColumn + primaryKeyAutoIncrementSuffix + nameColumn + textType + closeParen;

        private UserTable() {

        }
    }

    public static final class UserSettingTable {
        public static final String tableName = "USERSETTING";


        public static final String keyColumn = "key";
        public static final String valueColumn = "value";
        public static final String payloadPrevColumn = "valuePayloadPrev";

        /**
         * Already includes payloadPrevColumn, so a fresh install has it. addPayloadPrevColumnSql
         * adds it only on the upgrade to version 4.
         */
        public static final String createTableSql = createTablePrefix + tableName + openParen + keyColumn + textColumnSuffix + valueColumn + textColumnSuffix + payloadPrevColumn + textColumnSuffix +  userIdColumn + integerType + closeParen;

        public static final String addPayloadPrevColumnSql = alterTablePrefix + tableName + addColumnPrefix + payloadPrevColumn + textType;
        private UserSettingTable() {

        }
    }

    public static final class PayloadSettingsTable {
        public static final String tableName = "PAYLOADSETTINGS";


        public static final String keyColumn = "key";
        public static final String valueColumn = "value";
        public static final String payloadPrevColumn = "valuePayloadPrev";

        /**
         * Has the same key, value and previous-value layout as UserSettingTable, but no userID
         * column.
         */
        public static final String createTableSql = createTablePrefix + tableName + openParen + keyColumn + textColumnSuffix + valueColumn + textColumnSuffix + payloadPrevColumn + textType + closeParen;

        private PayloadSettingsTable() {

        }
    }

    public static final class TabsTable {

        public static final String tableName = "TABS";

        public static final String titleColumn = "tabTittle";
        public static final String urlColumn = "tabUrl";
        public static final String imageColumn = "tabImage";

        public static final String parentIdColumn = "tabParentId";

        /**
         * Includes parentIdColumn for fresh installs; addParentIdColumnSql adds it to existing
         * tables on the upgrade to version 3.
         */
        public static final String createTableSql = createTablePrefix + tableName + openParen + idColumn + primaryKeyAutoIncrementSuffix + titleColumn + textColumnSuffix +  urlColumn + textColumnSuffix +  imageColumn + textColumnSuffix + userIdColumn + integerColumnSuffix + parentIdColumn+ integerType + closeParen;

        public static final String addParentIdColumnSql = alterTablePrefix + tableName + addColumnPrefix + parentIdColumn + integerType;

        private TabsTable() {

        }
    }

    /**
     * Names only: with no createTableSql, DatabaseHelper neither creates nor drops a table for it.
     */
    public static final class QuickLinkTable {

        public static final String tableName = "QUICKLINKTABLE";

        public static final String urlColumn = "quicklinkUrl";
        public static final String imageColumn = "quicklinkImage";


        private QuickLinkTable() {
        }
    }

    public static final class DownloadContentsTable {

        public static final String tableName = "DOWNLOADCONTENTS";

        public static final String contentPathColumn = "contentPath";
        public static final String urlColumn = "url";
        public static final String modifiedTimeColumn = "modifiedTime";
        public static final String downloadedTimeColumn = "downloadedTime";
        public static final String filenameColumn = "filename";
        public static final String downloadStatusIdColumn = "downloadStatusId";
        public static final String mimetypeColumn = "mimetype";

        /**
         * contentPath is NOT NULL, so an insert without a path fails; the other columns are
         * nullable.
         */
        public static final String createTableSql = createTablePrefix + tableName + openParen + idColumn + primaryKeyAutoIncrementSuffix + contentPathColumn + textNotNullSuffix + urlColumn + textColumnSuffix + downloadStatusIdColumn + integerColumnSuffix + filenameColumn + textColumnSuffix + downloadedTimeColumn + textColumnSuffix + modifiedTimeColumn + textColumnSuffix + mimetypeColumn + textColumnSuffix + userIdColumn + integerType + closeParen;

        private DownloadContentsTable() {

        }
    }

    public static final class CategoriesTable {

        public static final String tableName = "CATEGORIESTABLE";

        public static final String hostNameColumn = "hostName";
        public static final String categoriesListColumn = "categoriesList";
        public static final String createdTimeStampColumn = "createdTimeStamp";
        public static final String lastUpdatedTimeStampColumn = "lastUpdatedTimeStamp";

        public static final String createTableSql = createTablePrefix + tableName + openParen + idColumn + primaryKeyAutoIncrementSuffix + hostNameColumn + textColumnSuffix + categoriesListColumn + textColumnSuffix + createdTimeStampColumn + textColumnSuffix + lastUpdatedTimeStampColumn + textType + closeParen;

        private CategoriesTable() {

        }
    }

    public static final class HistoryTable {

        public static final String tableName = "HISTORYTABLE";

        public static final String idColumn = "historyId";
        public static final String imageUrlColumn = "historyImageUrl";
        public static final String urlColumn = "historyUrl";
        public static final String searchUrlColumn = "historySearchUrl";
        public static final String timeStampColumn = "historyTimeStamp";

        /**
         * historyId is the AUTOINCREMENT key; historyUrl, historySearchUrl and historyTimeStamp
         * are read by BROWSED_CONTENT_VIEW.
         */
        public static final String createTableSql = createTablePrefix + tableName + openParen + idColumn + primaryKeyAutoIncrementSuffix + urlColumn + textColumnSuffix + searchUrlColumn + textColumnSuffix + timeStampColumn + textColumnSuffix + userIdColumn + integerType + closeParen;

        private HistoryTable() {

        }
    }

    public static final class BookmarkTable {

        public static final String tableName = "BOOKMARKTABLE";

        public static final String idColumn = "bookmarkId";
        public static final String imageUrlColumn = "bookmarkImageUrl";
        public static final String titleColumn = "bookmarkTitle";
        public static final String urlColumn = "bookmarkUrl";
        public static final String typeColumn = "bookmarkType";
        public static final String timeStampColumn = "bookmarkTimeStamp";

        /**
         * bookmarkTitle, bookmarkUrl and bookmarkTimeStamp feed BROWSED_CONTENT_VIEW; bookmarkType
         * is stored as an integer.
         */
        public static final String createTableSql = createTablePrefix + tableName + openParen + idColumn + primaryKeyAutoIncrementSuffix + titleColumn + textColumnSuffix + urlColumn + textColumnSuffix + timeStampColumn + textColumnSuffix + typeColumn + integerColumnSuffix + userIdColumn + integerType + closeParen;

        private BookmarkTable() {

        }
    }

    public static final class ImgCacheTable {

        public static final String tableName = "IMGCACHETABLE";

        public static final String urlColumn = "cacheUrl";
        public static final String imageColumn = "cacheOrUpdateImage";
        public static final String timeStampColumn = "cacheTimeStamp";

        /**
         * cacheUrl is the TEXT primary key, so the table keeps one cached image BLOB per URL.
         */
        public static final String createTableSql = createTablePrefix + tableName + openParen + urlColumn + textPrimaryKeySuffix + imageColumn + " BLOB, " + timeStampColumn +  closeParen;

        private ImgCacheTable() {
        }
    }
}
