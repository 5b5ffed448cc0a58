/*
 * Exercises the app's SQLite-backed stores through instances taken from the app injector, writing
 * rows and reading them back through the same stores or with raw queries on the database from
 * DatabaseHelper. The tests cover tab rows, history trimming and paging, bookmark search, download
 * listing, payload and user settings, the encoded IdP token in shared preferences, and the upgrade
 * of a version-1 database. db() gives the writable handle used for row counts and the bulk-insert
 * transaction.
 */
package net.quaritor.surf.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Injector;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.auth.AccessToken;
import app.history.HistoryStore;
import app.settings.storage.PayloadSettingDao;
import bookmarks.BookmarkDao;
import download.dao.ContentDownloadDao;
import model.PayloadSetting;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.models.TabData;
import tabs.TabsStorage;
import userdao.UserSettingDao;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.Phone;
import stubs.host.SurfRunner;

@RunWith(SurfRunner.class)
public class StorageTest {
  /**
   * Whether each call returns a new or a shared instance depends on the type's binding.
   */
  private static <T> T get(Class<T> type) {
    Injector injector = InjectorProvider.getInstance().getInjector();
    return injector.getInstance(type);
  }

  private static SQLiteDatabase db() {
    // Uses the DatabaseHelper singleton for the app context, the database the raw counts run
    // against.
    return DatabaseHelper.getInstance(Phone.app()).getWritableDatabase();
  }

  // TabsStorage

  @Test
  public void tabRowRoundTrip() {
    TabsStorage tabs = get(TabsStorage.class);
    // insertTab returns the new row id as a long, which is cast to int to match TabData ids. The
    // child's fourth argument links it to the parent row.
    int parent = (int) tabs.insertTab(new TabData("Home", "https://home.test/", "/tabs/home.png"));
    int child = (int) tabs.insertTab(new TabData("News", "https://news.test/", null, parent));

    // Each update returns the number of rows it changed, so 1 means exactly the child row.
    assertEquals(1, tabs.updateTabUrl(new TabData(child, null, "https://news.test/today")));
    assertEquals(1, tabs.updateTabTitle(new TabData(child, "Today", null)));
    tabs.updateTabImage(new TabData(child, "/tabs/news.png"));

    List<TabData> all = tabs.getAllTabs();
    assertEquals(2, all.size());
    // getAllTabs must list the parent first, so index 1 is the child.
    TabData read = all.get(1);
    assertEquals(child, read.getId());
    assertEquals("Today", read.getTitle());
    assertEquals("https://news.test/today", read.getUrl());
    assertEquals("/tabs/news.png", read.getImagePath());
    // The parent link and the parent's image are read back by id.
    assertEquals(parent, tabs.getParentId(child));
    assertEquals("/tabs/home.png", tabs.getTabImage(parent));
  }

  // HistoryStore

  @Test
  public void historyKeepsNewest2000AndSearchEscapesWildcards() {
    HistoryStore history = get(HistoryStore.class);
    // Timestamps in this fixed-width format sort correctly as plain text; entry passes them
    // through setIconUrl.
    DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    LocalDateTime start = LocalDateTime.of(2024, 1, 1, 0, 0);
    SQLiteDatabase db = db();
    // One transaction wraps all 2002 inserts. endTransaction commits them because
    // setTransactionSuccessful was called first.
    db.beginTransaction();
    for (int i = 0; i < 2000; i++) {
      history.addHistory(entry("Page " + i, "https://site.test/p" + i, start.plusSeconds(i).format(format)));
    }
    history.addHistory(entry("Under", "https://site.test/a_b", start.plusSeconds(2000).format(format)));
    history.addHistory(entry("Cross", "https://site.test/axb", start.plusSeconds(2001).format(format)));
    db.setTransactionSuccessful();
    db.endTransaction();

    // 2002 rows are trimmed to 2000 by dropping the two oldest, p0 at second 0 and p1 at second 1.
    history.trimHistory();

    assertEquals(2000, DatabaseUtils.queryNumEntries(db, "HISTORYTABLE"));
    // The oldest entry left is p2, at second 2.
    assertNull(history.findByTimestamp("https://site.test/p1", ""));
    assertNotNull(history.findByTimestamp("https://site.test/p2", ""));

    // One day after start is later than every entry.
    String now = start.plusDays(1).format(format);
    List<BookmarkEntry> page = history.searchHistory(now, "", 0);
    // An empty query at offset 0 gives a page of 150 rows, newest first, so the Cross entry at
    // second 2001 leads.
    assertEquals(150, page.size());
    assertEquals("https://site.test/axb", page.get(0).getUrl());
    // Only the entry with a literal underscore matches. As a LIKE wildcard, '_' would also have
    // matched axb.
    List<BookmarkEntry> found = history.searchHistory(now, "a_b", 0);
    assertEquals(1, found.size());
    assertEquals("Under", found.get(0).getTitle());
  }

  private static BookmarkEntry entry(String title, String url, String timestamp) {
    BookmarkEntry entry = new BookmarkEntry();
    entry.setTitle(title);
    entry.setUrl(url);
    entry.setIconUrl(timestamp);
    return entry;
  }

  // BookmarkDao

  @Test
  public void userBookmarksAreListedByTitleApartFromCorporateOnes() {
    BookmarkDao bookmarks = get(BookmarkDao.class);
    BookmarkEntry beta = entry("Beta", "https://beta.test/", "2024-01-01 00:00:00");
    // The sort order doubles as the type passed to isBookmarked and searchBookmarksByType: the
    // user's entries use 1 and the corporate entry 2.
    beta.setSortOrder(1);
    BookmarkEntry alpha = entry("alpha", "https://alpha.test/", "2024-01-01 00:00:01");
    alpha.setSortOrder(1);
    BookmarkEntry corporate = entry("Corp", "https://corp.test/", "2024-01-01 00:00:02");
    corporate.setSortOrder(2);
    bookmarks.addBookmark(beta);
    bookmarks.addBookmark(alpha);
    bookmarks.addBookmark(corporate);

    List<BookmarkEntry> mine = bookmarks.searchBookmarks("");
    assertEquals(2, mine.size());
    // Titles are ordered ignoring case: alpha comes before Beta even though 'B' comes before 'a'
    // in plain character order.
    assertEquals("alpha", mine.get(0).getTitle());
    assertEquals("Beta", mine.get(1).getTitle());
    assertTrue(bookmarks.isBookmarked("https://corp.test/", 2));
    assertFalse(bookmarks.isBookmarked("https://corp.test/", 1));

    BookmarkEntry underscore = entry("Under", "https://site.test/a_b", "2024-01-01 00:00:03");
    underscore.setSortOrder(1);
    BookmarkEntry other = entry("Cross", "https://site.test/axb", "2024-01-01 00:00:04");
    other.setSortOrder(1);
    bookmarks.addBookmark(underscore);
    bookmarks.addBookmark(other);
    // "_" is searched as itself, not as a wildcard.
    List<BookmarkEntry> found = bookmarks.searchBookmarks("a_b");
    assertEquals(1, found.size());
    assertEquals("Under", found.get(0).getTitle());

    // Returns the number of rows removed, which is the four type-1 entries, leaving the single
    // type-2 one.
    assertEquals(4, bookmarks.deleteUserBookmarks());
    assertEquals(1, bookmarks.searchBookmarksByType(2, "").size());
  }

  // ContentDownloadDao

  @Test
  public void downloadsListedByStatusAndFilteredToDownloading() {
    ContentDownloadDao downloads = get(ContentDownloadDao.class);
    downloads.insertContent(download("done.pdf", DownloadStatus.DOWNLOADED));
    downloads.insertContent(download("paused.pdf", DownloadStatus.DOWNLOADPAUSE));
    downloads.insertContent(download("running.pdf", DownloadStatus.DOWNLOADING));

    List<String> names = new ArrayList<>();
    // Filter 1 must return all three rows in the order DOWNLOADING, DOWNLOADPAUSE, DOWNLOADED, the
    // reverse of insertion.
    for (DownloadItem item : downloads.getContentsByFilter(1)) {
      assertEquals("application/pdf", item.getMimeType());
      names.add(item.getFileName() + ":" + item.getStatus());
    }
    assertEquals(List.of("running.pdf:DOWNLOADING", "paused.pdf:DOWNLOADPAUSE", "done.pdf:DOWNLOADED"), names);

    // Only the row whose status is DOWNLOADING counts as running.
    List<DownloadItem> running = downloads.getDownloadingContents();
    assertEquals(1, running.size());
    assertEquals("running.pdf", running.get(0).getFileName());
  }

  private static DownloadItem download(String fileName, DownloadStatus status) {
    DownloadItem item = new DownloadItem();
    item.setFileName(fileName);
    item.setMimeType("application/pdf");
    item.setUrl("https://files.test/" + fileName);
    item.setDescription(fileName);
    item.setStatus(status);
    return item;
  }

  // PayloadSettingDao

  @Test
  public void payloadSettingKeepsItsPreviousValueAcrossSaves() {
    PayloadSettingDao settings = get(PayloadSettingDao.class);
    // One save stores both the current value and the previous value for the key.
    settings.saveSetting(payload("USERAGENT", "Custom/1.0", "Default/1.0"));
    assertEquals("Custom/1.0", settings.getStringPref("USERAGENT", "none"));
    assertEquals("Default/1.0", settings.getPrevStringPref("USERAGENT", "none"));

    // A second save of the same key updates the single row instead of adding one, as the count of
    // 1 shows.
    settings.saveSetting(payload("USERAGENT", "Default/2.0", "Default/2.0"));
    assertEquals("Default/2.0", settings.getPrevStringPref("USERAGENT", "none"));
    assertEquals(1, DatabaseUtils.queryNumEntries(db(), "PAYLOADSETTINGS"));

    settings.saveSetting(payload("BROWSERZOOMLEVEL", "100", ""));
    // An empty previous value reads back as the default, the same as a missing one.
    assertEquals("none", settings.getPrevStringPref("BROWSERZOOMLEVEL", "none"));
  }

  private static PayloadSetting payload(String key, String value, String previous) {
    PayloadSetting setting = new PayloadSetting();
    setting.setKey(key);
    setting.setValue(value);
    setting.setValuePayloadPrev(previous);
    return setting;
  }

  // UserSettingDao

  @Test
  public void userSettingKeepsThePolicyValueAndEachUserGetsItsOwnRow() {
    UserSettingDao settings = get(UserSettingDao.class);
    // The value for user 0 is saved first; saveCurrentUserSetting then sets the current value over
    // it.
    settings.saveUserSetting("text_scaling", "100", 0);
    settings.saveCurrentUserSetting("text_scaling", "120");
    assertEquals("120", settings.getValue("text_scaling"));
    // The user-0 row keeps the first value, read through getSavePath, while getValue returns the
    // current 120.
    assertEquals("100", settings.getSetting(0, "text_scaling").getSavePath());

    // User 5 gets its own row, read back through getMimeType, and the current value stays 120.
    settings.saveUserSetting("text_scaling", "150", 5);
    assertEquals("150", settings.getSetting(5, "text_scaling").getMimeType());
    assertEquals("120", settings.getValue("text_scaling"));

    // An empty stored value is updated in place, not shadowed by a second row.
    settings.saveUserSetting("download_location", "", 0);
    settings.saveUserSetting("download_location", "/Reports", 0);
    assertEquals("/Reports", settings.getValue("download_location"));
    // Counting rows by key shows the empty value was overwritten in place.
    assertEquals(1, DatabaseUtils.queryNumEntries(db(), "USERSETTING", "key=?", new String[]{"download_location"}));
  }

  // AgentPreferenceManager

  @Test
  public void idpTokenIsStoredEncryptedAndReadBack() {
    // saveIdpAccessToken reports success with true.
    assertTrue(get(AgentPreferenceManager.class).saveIdpAccessToken(new AccessToken("acc-123", "ref-456")));

    AgentPreferenceManager reopened = get(AgentPreferenceManager.class);
    AccessToken token = reopened.getIdpAccessToken();
    // Both the access and the refresh part must come back unchanged.
    assertEquals("acc-123", token.getAccessToken());
    assertEquals("ref-456", token.getRefreshToken());

    // The raw file must hold entries, yet no key names ACCESS_TOKEN and no value contains the
    // token text, so keys and values are both stored encoded.
    Map<String, ?> raw = Phone.app().getSharedPreferences("agent_secured_prefs", Context.MODE_PRIVATE).getAll();
    assertFalse(raw.isEmpty());
    for (Map.Entry<String, ?> e : raw.entrySet()) {
      assertFalse(e.getKey().contains("ACCESS_TOKEN"));
      assertFalse(String.valueOf(e.getValue()).contains("acc-123"));
    }

    // clearSession(false) must remove the token; nothing else it clears is checked here.
    reopened.clearSession(false);
    assertNull(get(AgentPreferenceManager.class).getIdpAccessToken());
  }

  // HistoryDatabaseUpgrader

  @Test
  public void version1DatabaseIsUpgradedAsTheSplashDoes() throws Exception {
    Context context = Phone.app();
    // The test needs no app database to exist yet, so the helper opens only the hand-built old
    // file.
    assertFalse(context.getDatabasePath(StorageContract.databaseName).exists());
    SQLiteDatabase old = context.openOrCreateDatabase(StorageContract.databaseName, Context.MODE_PRIVATE, null);
    old.execSQL("CREATE TABLE USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    old.execSQL("CREATE TABLE USERSETTING (key TEXT, value TEXT, userID INTEGER)");
    old.execSQL("CREATE TABLE TABS (_id INTEGER PRIMARY KEY AUTOINCREMENT, tabTittle TEXT, tabUrl TEXT, tabImage TEXT, userID INTEGER)");
    old.execSQL(StorageContract.DownloadContentsTable.createTableSql);
    old.execSQL(StorageContract.CategoriesTable.createTableSql);
    old.execSQL("CREATE TABLE HISTORYTABLE (historyId INTEGER PRIMARY KEY AUTOINCREMENT, historyUrl TEXT, historySearchUrl TEXT, historyImageUrl BLOB, historyTimeStamp TEXT, userID INTEGER)");
    old.execSQL("CREATE TABLE BOOKMARKTABLE (bookmarkId INTEGER PRIMARY KEY AUTOINCREMENT, bookmarkTitle TEXT, bookmarkUrl TEXT, bookmarkImageUrl BLOB, bookmarkTimeStamp TEXT, userID INTEGER)");
    old.execSQL("CREATE TABLE QUICKLINKTABLE (quicklinkUrl TEXT, quicklinkImage BLOB)");
    ContentValues row = new ContentValues();
    row.put("historyUrl", "News");
    row.put("historySearchUrl", "https://www.news.test/today");
    row.put("historyImageUrl", new byte[] {1, 2, 3});
    old.insert("HISTORYTABLE", null, row);
    row = new ContentValues();
    row.put("bookmarkTitle", "Mail");
    row.put("bookmarkUrl", "https://mail.test/");
    old.insert("BOOKMARKTABLE", null, row);
    // Old DownloadState codes: 1 = QUEUED, 2 = DOWNLOADING, 3 = DOWNLOADED.
    for (int code = 1; code <= 3; code++) {
      row = new ContentValues();
      row.put("contentPath", "text/plain");
      row.put("mimetype", "file" + code);
      row.put("downloadStatusId", code);
      old.insert("DOWNLOADCONTENTS", null, row);
    }
    // Version 1 marks the file as the old schema when DatabaseHelper opens it.
    old.setVersion(1);
    old.close();

    // Opening through the helper must set the image-cache flag. The flag is then reset to false
    // before HistoryDatabaseUpgrader.upgrade, the step the splash runs, is called.
    DatabaseHelper.getInstance(context).getWritableDatabase().close();
    assertTrue(DatabaseHelper.getImgCacheCreated());
    DatabaseHelper.setImgCacheCreated(false);
    get(HistoryDatabaseUpgrader.class).upgrade();

    SQLiteDatabase db = db();
    assertNotNull(get(net.quaritor.surf.storage.cache.CacheImageDao.class).findCacheImage("news.test"));
    // The old bookmark must be given bookmarkType 1.
    assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT bookmarkType FROM BOOKMARKTABLE", null));
    // QUICKLINKTABLE must be gone from sqlite_master.
    assertEquals(0, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name='QUICKLINKTABLE'"));
    // Each expected value comes from toInt, so the upgrade must rewrite the stored integers to
    // DownloadStatus's current encoding, whatever that is.
    assertEquals(DownloadStatus.QUEUED.toInt(), DatabaseUtils.longForQuery(db, "SELECT downloadStatusId FROM DOWNLOADCONTENTS WHERE mimetype='file1'", null));
    assertEquals(DownloadStatus.DOWNLOADING.toInt(), DatabaseUtils.longForQuery(db, "SELECT downloadStatusId FROM DOWNLOADCONTENTS WHERE mimetype='file2'", null));
    assertEquals(DownloadStatus.DOWNLOADED.toInt(), DatabaseUtils.longForQuery(db, "SELECT downloadStatusId FROM DOWNLOADCONTENTS WHERE mimetype='file3'", null));
  }
}
