/*
 * Drives the browser's download handling end to end against a local file server. Each test builds
 * an agent profile, launches the app, and hands links to the active tab's download listener as the
 * renderer would. Results are read back from the download table, the saved files, the
 * notifications and the downloads screen. Asynchronous work is awaited with waitFor, which settles
 * the phone until a condition holds. The server and the browser activity are per-test state: the
 * @Before method and browser(...) set them up, and the @After method releases them. Helpers such
 * as downloadsScreen need browser(...) to have run first, because it fills the browser field.
 */
package net.quaritor.surf.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import download.dao.ContentDownloadDao;
import net.quaritor.surf.R;
import net.quaritor.surf.downloadmanger.BlobDownloadBridge;
import net.quaritor.surf.downloadmanger.DownloadManager2;
import net.quaritor.surf.downloadmanger.FileMigrator;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.ue2fileviewer.PicselViewer;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.DownloadContentActivity;
import net.quaritor.surf.ui.activities.PreviewFileLoadingActivity;
import net.quaritor.surf.ui.adapters.DownloadAdapter;
import net.quaritor.surf.ui.views.CustomTextInputLayout;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.SurfFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import stubs.agent.McAgentStandIn;
import stubs.files.FileServerStandIn;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/** Page downloads from the browser, the downloads list and the download notifications. */
@RunWith(SurfRunner.class)
public class DownloadsTest {
  /**
   * JUnit creates this folder before each test and deletes it after. browser(...) writes the agent
   * profile into it.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Built fresh before each test with the user name and password it accepts, and closed after each
   * test.
   */
  private FileServerStandIn server;
  /**
   * Filled by browser(...). It stays null in a test that fails before launching the app.
   */
  private BrowseContainerActivity browser;

  @Before
  public void phoneWithStorage() throws Exception {
    TabManager.closeAllTabs();
    Phone.mountStorage();
    server = new FileServerStandIn("CORP\\alice", "s3cret");
  }

  @After
  public void userLeaves() {
    // The check skips the pause when no browser was launched.
    if (browser != null) {
      // Pausing runs the activity's pause handling before the next test launches the app again.
      InstrumentationRegistry.getInstrumentation().callActivityOnPause(browser);
    }
    server.close();
  }

  /**
   * Byte i is (i·31 + seed) cut to 8 bits. For example, i = 9 with seed 1 gives 280, which is
   * stored as 24. Different seeds give every file in a test different content.
   */
  private static byte[] bytes(int size, int seed) {
    byte[] content = new byte[size];
    for (int i = 0; i < size; i++) {
      content[i] = (byte) (i * 31 + seed);
    }
    return content;
  }

  /** Serves the sample profile with these application settings and starts from the launcher. */
  private SecureWebView browser(String... settings) throws Exception {
    // newFolder throws if the folder already exists, so browser(...) can run at most once per
    // test.
    File agent = temp.newFolder("agent");
    // The sample profile is read by a relative path, so the tests must run with the project folder
    // as the working directory.
    JsonObject profile = JsonParser.parseString(new String(Files.readAllBytes(
        new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    JsonObject app = profile.getAsJsonObject("cvPayloadList").getAsJsonObject("cvPayload")
        .getAsJsonObject("applicationSettings");
    // Preview stays off unless a test passes previewFiles, because a later pair with the same key
    // replaces this value.
    app.addProperty("previewFiles", false);
    // Settings come as key/value pairs, for example ("disableDownloads", "true"). A null value
    // removes the key. An odd count throws ArrayIndexOutOfBoundsException at settings[i + 1].
    for (int i = 0; i < settings.length; i += 2) {
      if (settings[i + 1] == null) {
        app.remove(settings[i]);
      } else {
        app.addProperty(settings[i], settings[i + 1]);
      }
    }
    Files.write(new File(agent, "SecureBrowser-MCInterface.json").toPath(), profile.toString().getBytes(StandardCharsets.UTF_8));
    Files.copy(new File("stubs/agent/device-info.properties").toPath(), new File(agent, "device-info.properties").toPath());
    // The agent is installed only after both files are in its folder.
    McAgentStandIn.install(agent);
    Phone.grantAll();
    Phone.useMobileData();
    // launch returns the activities it shows, in order. The last one is the browser, and the last
    // child of its browser view group is the web view that the downloads go through.
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager()
        .getLaunchIntentForPackage(Phone.app().getPackageName()));
    browser = (BrowseContainerActivity) shown.get(shown.size() - 1);
    ViewGroup views = browser.findViewById(R.id.BrowserView);
    return (SecureWebView) views.getChildAt(views.getChildCount() - 1);
  }

  /** What the renderer does with a link to a file: it reads the response head and hands the download on. */
  private static void openLink(SecureWebView view, String url) throws Exception {
    // NO_PROXY sends the request straight to the local server. getResponseCode makes the
    // connection send the HEAD request, so the header reads below have a response to read.
    HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
    head.setRequestMethod("HEAD");
    head.getResponseCode();
    // These are the arguments a renderer passes: URL, user agent, Content-Disposition, type and
    // length. getContentLengthLong gives -1 when the server sends no length.
    shadowOf(view).getDownloadListener().onDownloadStart(url, view.getSettings().getUserAgentString(),
        head.getHeaderField("Content-Disposition"), head.getContentType(), head.getContentLengthLong());
    // Settling lets the app react to onDownloadStart before the test checks toasts or rows.
    Phone.settle();
  }

  private static <T> T get(Class<T> type) {
    // Resolves the type through the app's injector, so the test reaches the DAO and download
    // manager the way the app is wired.
    return InjectorProvider.getInstance().getInjector().getInstance(type);
  }

  private static List<DownloadItem> rows() {
    return get(ContentDownloadDao.class).getContentsByFilter(1);
  }

  private static void waitFor(BooleanSupplier done) {
    // Runs up to 100 settle rounds and stops as soon as the condition holds. The final assert
    // makes a timeout fail the test instead of returning quietly.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Phone.settle();
    }
    assertTrue(done.getAsBoolean());
  }

  private static boolean all(DownloadStatus status, int count) {
    List<DownloadItem> rows = rows();
    // True only when there are exactly count rows, all in this status. Two finished rows plus one
    // still downloading fail both all(DOWNLOADED, 3) and all(DOWNLOADED, 2).
    return rows.size() == count && rows.stream().allMatch(r -> r.getStatus() == status);
  }

  private DownloadContentActivity downloadsScreen() {
    browser.onMenuOverFlowItemClick(browser.getString(R.string.downloads));
    // getNextStartedActivity removes the intent it returns, so later checks of the next started
    // activity do not see the downloads screen.
    Intent started = shadowOf(Phone.app()).getNextStartedActivity();
    DownloadContentActivity list = (DownloadContentActivity) Phone.start(started);
    Phone.settle();
    return list;
  }

  private static List<String> listed(Activity list, int id) {
    // Only laid-out rows are child views, so the texts follow the on-screen child order, not the
    // whole table. Two calls on the same screen therefore give lists whose indexes match.
    RecyclerView rows = list.findViewById(R.id.downloadeList_1000031);
    List<String> text = new ArrayList<>();
    for (int i = 0; i < rows.getChildCount(); i++) {
      text.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
    }
    return text;
  }

  @Test
  public void twoFilesComeDownAndAreListedWithTheirSizes() throws Exception {
    byte[] report = bytes(150_000, 1);
    byte[] notes = bytes(2_048, 2);
    server.put("report.pdf", report).put("notes.txt", notes);
    SecureWebView view = browser();

    // The first is a link tap: the renderer asks the tab's client, which leaves the load (a download) to it.
    assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url("/files/report.pdf")));
    // Each link is opened without waiting, so the two downloads may run at the same time.
    openLink(view, server.url("/files/report.pdf"));
    openLink(view, server.url("/files/notes.txt"));
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 2));
    // The same file again comes down beside the first under a numbered name.
    openLink(view, server.url("/files/report.pdf"));
    // Three rows now exist: the repeated download gets its own row instead of replacing the first.
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 3));
    // Each row's mime-type field holds the saved file's path. The file on disk is compared with
    // what the server served for that description.
    for (DownloadItem row : rows()) {
      assertArrayEquals(row.getDescription(), row.getDescription().equals("notes.txt") ? notes : report,
          Files.readAllBytes(new File(row.getMimeType()).toPath()));
    }
    // The second copy's description carries the numbered name.
    assertTrue(rows().stream().anyMatch(r -> r.getDescription().equals("report-(1).pdf")));

    DownloadContentActivity list = downloadsScreen();
    List<String> names = listed(list, R.id.filename_100036);
    assertTrue(names.toString(), names.contains("report.pdf") && names.contains("notes.txt"));
    // names.indexOf picks the same child in the size column, because both lists come from the same
    // laid-out rows.
    assertEquals(SurfFileUtils.formatFileSize(150_000), listed(list, R.id.file_Size_1000040).get(names.indexOf("report.pdf")));
    assertEquals(SurfFileUtils.formatFileSize(2_048), listed(list, R.id.file_Size_1000040).get(names.indexOf("notes.txt")));

    // A tap on a finished row opens it in the viewer.
    RecyclerView shown = list.findViewById(R.id.downloadeList_1000031);
    // The index comes from the file-name list, so the click hits the report's row whatever order
    // the list shows.
    shown.getChildAt(names.indexOf("report.pdf")).performClick();
    assertEquals(PicselViewer.class.getName(), shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void startMovesOlderDownloadsAndDropsUnfinishedOnes() throws Exception {
    // A download an older version left in the storage root, and one the last run did not finish.
    File old = new File(Environment.getExternalStorageDirectory(), "SOTIsurf/handbook.pdf");
    File partial = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SOTIsurf/half.pdf");
    old.getParentFile().mkdirs();
    partial.getParentFile().mkdirs();
    Files.write(old.toPath(), bytes(3_000, 12));
    Files.write(partial.toPath(), bytes(1_000, 16));
    // Rows are inserted straight into the table before the app starts. Each keeps its file path in
    // the mime-type field, as the app's own rows do.
    for (File file : new File[] {old, partial}) {
      DownloadItem item = new DownloadItem();
      item.setUrl(server.url("/files/" + file.getName()));
      item.setDescription(file.getName());
      item.setMimeType(file.getPath());
      // Only the partial file's row is DOWNLOADING. Both that row and its file are expected to be
      // gone after start.
      item.setStatus(file == old ? DownloadStatus.DOWNLOADED : DownloadStatus.DOWNLOADING);
      get(ContentDownloadDao.class).insertContent(item);
    }

    // The move and the clean-up are expected to follow from the launch alone.
    browser();
    // The moved file lands directly in the public Downloads directory, without the subfolder.
    File moved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "handbook.pdf");
    // Waiting for the full 3 000 bytes and for the old file to be gone means the move has
    // finished, not just begun copying.
    waitFor(() -> moved.length() == 3_000 && !old.exists());
    // One row is left, the handbook's, and it now points at the new path.
    assertEquals(1, rows().size());
    assertEquals(moved.getPath(), rows().get(0).getMimeType());
    assertFalse(partial.exists());
    // The migration notification is found by its fixed id and must carry the completion title.
    assertEquals(Phone.app().getString(R.string.migration_completed),
        notification(FileMigrator.MIGRATION_NOTIFICATION_ID).extras.getString(Notification.EXTRA_TITLE));
  }

  /**
   * Reads a posted notification through Robolectric's notification manager shadow. It gives null
   * when nothing is posted under that id.
   */
  private static Notification notification(int id) {
    return shadowOf((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
  }

  /** Starts a download that the server holds after its first 100 000 bytes; returns its row. */
  private DownloadItem heldDownload(SecureWebView view, String name, byte[] content) throws Exception {
    // The file is longer than the held part, so the download stays in progress for the caller to
    // act on.
    server.put(name, content).hold(name, 100_000);
    openLink(view, server.url("/files/" + name));
    // The wait matches a row by description and by its file reaching exactly the held size, so a
    // row from another held download does not satisfy it.
    waitFor(() -> rows().stream().anyMatch(r -> name.equals(r.getDescription()) && new File(r.getMimeType()).length() == 100_000));
    return rows().stream().filter(r -> name.equals(r.getDescription())).findFirst().get();
  }

  @Test
  public void downloadPausesAndResumesFromItsNotification() throws Exception {
    byte[] video = bytes(300_000, 3);
    // The file is 300 000 bytes, so 200 000 are still to come after the held part.
    DownloadItem row = heldDownload(browser(), "talk.pdf", video);

    // The row's id is also its notification's id. The pause button sets the row to DOWNLOADPAUSE.
    Phone.tapNotification(notification(row.getId()), R.id.notification_pause_download);
    assertEquals(DownloadStatus.DOWNLOADPAUSE, rows().get(0).getStatus());
    // Releasing the server after the pause must add no bytes, so the file stays at 100 000.
    server.release();
    Phone.settle();
    assertEquals(100_000, new File(row.getMimeType()).length());

    // The paused notification's button now resumes; the rest comes from byte 100 000 on.
    Phone.tapNotification(notification(row.getId()), R.id.notification_pause_download);
    // There is only one row, so this means this download finished.
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 1));
    // Equal bytes show that the resumed part was appended at offset 100 000, with nothing lost or
    // repeated.
    assertArrayEquals(video, Files.readAllBytes(new File(row.getMimeType()).toPath()));

    // Tapping the finished download's notification opens the downloads list at its row.
    Phone.tapNotification(notification(row.getId()));
    // The downloads list is started with the row's id under highlightID. The -1 is only the
    // default for a missing extra.
    Intent list = shadowOf(Phone.app()).getNextStartedActivity();
    assertEquals(DownloadContentActivity.class.getName(), list.getComponent().getClassName());
    assertEquals(row.getId(), list.getIntExtra("highlightID", -1));
  }

  @Test
  public void cancelFromNotificationOrListDropsFileAndRow() throws Exception {
    SecureWebView view = browser();
    // Two held downloads, so cancelling one can be checked to leave the other in place.
    DownloadItem draft = heldDownload(view, "draft.pdf", bytes(300_000, 4));
    DownloadItem memo = heldDownload(view, "memo.pdf", bytes(300_000, 15));

    // Cancelling from draft's notification must remove its row, its partial file and the
    // notification, and show the cancel toast.
    Phone.tapNotification(notification(draft.getId()), R.id.notification_download_cancel);
    assertEquals(1, rows().size());
    assertFalse(new File(draft.getMimeType()).exists());
    assertNull(notification(draft.getId()));
    assertEquals(Phone.app().getString(R.string.downloadcancel), ShadowToast.getTextOfLatestToast());

    // The list's button on a running download cancels it too.
    DownloadContentActivity list = downloadsScreen();
    RecyclerView shown = list.findViewById(R.id.downloadeList_1000031);
    // After the first cancel only memo remains, so child 0 is its row, still downloading.
    shown.getChildAt(0).findViewById(R.id.file_menu_button).performClick();
    Phone.settle();
    // Both the table and the on-screen list must end up empty.
    assertTrue(rows().isEmpty());
    assertFalse(new File(memo.getMimeType()).exists());
    assertTrue(listed(list, R.id.filename_100036).isEmpty());
  }

  @Test
  public void protectedFilesComeDownWithTheStoredCredentials() throws Exception {
    byte[] payslip = bytes(20_000, 5);
    byte[] contract = bytes(30_000, 6);
    byte[] rota = bytes(10_000, 14);
    server.put("payslip.pdf", payslip).put("contract.pdf", contract).put("rota.pdf", rota);
    SecureWebView view = browser();

    // The page asked for sign-in: the user answers the dialog, which keeps the credentials for the host.
    shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
      @Override
      public void proceed(String username, String password) {
      }
    }, "127.0.0.1", "files");
    Dialog signIn = ShadowDialog.getLatestDialog();
    ((CustomTextInputLayout) signIn.findViewById(R.id.tilUserName)).setText("CORP\\alice");
    ((CustomTextInputLayout) signIn.findViewById(R.id.tilPassword)).setText("s3cret");
    signIn.findViewById(R.id.okay_btn).performClick();

    // The three paths name basic, digest and NTLM. All three must complete with the one stored
    // pair.
    openLink(view, server.url("/basic/payslip.pdf"));
    openLink(view, server.url("/digest/contract.pdf"));
    openLink(view, server.url("/ntlm/rota.pdf"));
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 3));
    for (DownloadItem row : rows()) {
      // The description picks the expected content. Anything that is not payslip or rota is
      // compared with the contract.
      byte[] served = row.getDescription().equals("payslip.pdf") ? payslip : row.getDescription().equals("rota.pdf") ? rota : contract;
      assertArrayEquals(served, Files.readAllBytes(new File(row.getMimeType()).toPath()));
    }
  }

  @Test
  public void pageTokenGoesAlongAsBearer() throws Exception {
    byte[] statement = bytes(4_000, 11);
    // The token accepted here is the one the page's storage reports below, so the download can
    // only succeed if it carries it.
    server.put("statement.pdf", statement).acceptToken("tok-7f3a9c21");
    SecureWebView view = browser();
    String page = server.url("/files/account.html");
    // Loading the page, adding it to history and finishing the load make it the tab's current
    // page, and the app then evaluates its script there.
    view.loadUrl(page);
    shadowOf(view).pushEntryToHistory(page);
    shadowOf(view).getWebViewClient().onPageFinished(view, page);
    // The renderer answers the app's script with the page's local storage.
    shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"token\\\":\\\"tok-7f3a9c21\\\"}\"");

    openLink(view, server.url("/bearer/statement.pdf"));
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 1));
    assertArrayEquals(statement, Files.readAllBytes(new File(rows().get(0).getMimeType()).toPath()));
  }

  @Test
  public void siteAuthCookieGoesAlongAsBearerAlsoAsTheLastCookie() throws Exception {
    byte[] statement = bytes(4_000, 12);
    server.put("statement.pdf", statement).acceptToken("tok-5e21b8d0");
    SecureWebView view = browser();
    // This is the only cookie set for the server, so it is also the last one in the header. No
    // page script is involved.
    CookieManager.getInstance().setCookie(server.url("/"), "MyAuthKey=tok-5e21b8d0");

    openLink(view, server.url("/bearer/statement.pdf"));
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 1));
    assertArrayEquals(statement, Files.readAllBytes(new File(rows().get(0).getMimeType()).toPath()));
  }

  @Test
  public void blockedExtensionIsRefused() throws Exception {
    server.put("setup.exe", bytes(1_000, 7));
    // The patterns are separated by a comma and a space, and .exe is one of them.
    SecureWebView view = browser("excludedFileFormats", "*.exe, *.apk");

    openLink(view, server.url("/files/setup.exe"));
    // The refusal shows the restricted toast at once and creates no row.
    assertEquals(Phone.app().getString(R.string.downloadrestricted), ShadowToast.getTextOfLatestToast());
    assertTrue(rows().isEmpty());
  }

  @Test
  public void aProfileWithoutExcludedFormatsExcludesNothing() throws Exception {
    server.put("setup.exe", bytes(1_000, 7));
    // A null value removes excludedFileFormats from the profile altogether, and the same .exe then
    // downloads.
    SecureWebView view = browser("excludedFileFormats", null);

    openLink(view, server.url("/files/setup.exe"));
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 1));
  }

  @Test
  public void disabledDownloadsAreRefused() throws Exception {
    server.put("report.pdf", bytes(1_000, 13));
    // The flag is written as the string "true", not as a JSON boolean.
    SecureWebView view = browser("disableDownloads", "true");

    openLink(view, server.url("/files/report.pdf"));
    assertEquals(Phone.app().getString(R.string.downloadrestricted), ShadowToast.getTextOfLatestToast());
    assertTrue(rows().isEmpty());
  }

  @Test
  public void dataAndBlobFilesAreSavedFromThePage() throws Exception {
    SecureWebView view = browser();
    // The tab shows a page from the server before the two downloads start from it.
    view.loadUrl(server.url("/files/page.html"));
    // The data URL carries "inline note" in base64. 11 is that text's length in bytes.
    shadowOf(view).getDownloadListener().onDownloadStart("data:text/plain;base64,"
        + Base64.encodeToString("inline note".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
        null, null, "text/plain", 11);
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 1));
    assertEquals("inline note", new String(Files.readAllBytes(new File(rows().get(0).getMimeType()).toPath()), StandardCharsets.UTF_8));

    // A blob lives in the page: the app's script reads it there and the page hands back its data URL.
    shadowOf(view).getDownloadListener().onDownloadStart("blob:" + server.url("/0f8e"), null, null, "application/pdf", 9);
    // A blob download loads a javascript: URL into the tab instead of fetching over HTTP. The
    // length 9 given above is that of "%PDF-blob", the bytes the page hands back.
    assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));
    ((BlobDownloadBridge) shadowOf(view).getJavascriptInterface("Android")).getBase64FromBlobData(
        "data:application/pdf;base64," + Base64.encodeToString("%PDF-blob".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    // The page's answer comes through the interface registered as "Android", as a data URL with
    // the blob's bytes in base64. Two rows exist after it.
    waitFor(() -> all(DownloadStatus.DOWNLOADED, 2));
    assertTrue(rows().stream().anyMatch(r -> new File(r.getMimeType()).length() == 9));
  }

  /** Downloads one file, opens the list and swipes its row open, as the user does to reach its actions. */
  private View swipedRow(SecureWebView view, String name) throws Exception {
    server.put(name, bytes(5_000, 8));
    openLink(view, server.url("/files/" + name));
    // Waits until every row in the table is downloaded, however many there are, so downloads a
    // test started earlier are covered too.
    waitFor(() -> all(DownloadStatus.DOWNLOADED, rows().size()));
    DownloadContentActivity list = downloadsScreen();
    RecyclerView rows = list.findViewById(R.id.downloadeList_1000031);
    // The swipe handler is read from the screen's private field. onSwiped is then called as a left
    // swipe, which shows the row's action buttons.
    DownloadAdapter.SwipeHandler swipe = ReflectionHelpers.getField(list, "swipeHandler");
    swipe.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
    Phone.settle();
    // Child 0 is the first laid-out row, the one just swiped.
    return rows.getChildAt(0);
  }

  @Test
  public void shareGoesThroughTheFileProvider() throws Exception {
    // Another app on the phone takes shared files.
    ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
    // Registering ACTION_SEND for any data type gives the chooser a target to offer.
    shadowOf(Phone.app().getPackageManager()).addActivityIfNotPresent(mail);
    IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
    send.addCategory(Intent.CATEGORY_DEFAULT);
    send.addDataType("*/*");
    shadowOf(Phone.app().getPackageManager()).addIntentFilterForActivity(mail, send);

    swipedRow(browser(), "minutes.pdf").findViewById(R.id.file_share_layout).performClick();
    Intent chooser = shadowOf(Phone.app()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the send intent. Its stream is a content URI from the file provider, not a
    // file path.
    Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("net.quaritor.surf.fileprovider", shared.getAuthority());
    assertTrue(shared.getPath().endsWith("/minutes.pdf"));
  }

  @Test
  public void shareIsRefusedWhenThePolicyDisallowsIt() throws Exception {
    // The download and swipe work as usual; only the share tap is refused.
    swipedRow(browser("disallowSharingOfDownloadedFiles", "true"), "minutes.pdf")
        .findViewById(R.id.file_share_layout).performClick();
    Phone.settle();
    assertEquals(Phone.app().getString(R.string.share_restricted), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(Phone.app()).getNextStartedActivity());
  }

  @Test
  public void aClosedDownloadsScreenIsLetGo() throws Exception {
    browser();
    browser.onMenuOverFlowItemClick(browser.getString(R.string.downloads));
    // The screen is built and set up directly, so the test holds its controller and can drive it
    // through to destroy.
    ActivityController<DownloadContentActivity> list =
        Robolectric.buildActivity(DownloadContentActivity.class, shadowOf(Phone.app()).getNextStartedActivity()).setup();
    list.pause().stop().destroy();
    // After destroy the download manager's listener field must be null, so the manager no longer
    // refers to the destroyed screen.
    assertNull(ReflectionHelpers.getField(get(DownloadManager2.class), "listener"));
  }

  @Test
  public void deleteAndClearAllEmptyListAndTable() throws Exception {
    SecureWebView view = browser();
    server.put("a.pdf", bytes(1_000, 9));
    // a.pdf is started but not awaited here. swipedRow then waits for every row, including
    // a.pdf's.
    openLink(view, server.url("/files/a.pdf"));
    View row = swipedRow(view, "b.pdf");
    // The swiped row's context is the downloads screen that swipedRow opened.
    DownloadContentActivity list = (DownloadContentActivity) row.getContext();
    row.findViewById(R.id.file_dletete_layout).performClick();
    // Deletion is confirmed in a dialog, and one of the two rows remains.
    ShadowDialog.getLatestDialog().findViewById(R.id.okay_btn).performClick();
    Phone.settle();
    assertEquals(1, rows().size());
    assertEquals(1, listed(list, R.id.filename_100036).size());

    list.findViewById(R.id.menuHeaderButton).performClick();
    View popup = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
    // The popup is measured and laid out by hand because its list has no child rows until layout.
    // The width is at most 480 px and the height is unlimited.
    popup.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
    popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
    RecyclerView menu = popup.findViewById(R.id.menulist_managetabs_100014);
    // The first menu row, once confirmed in its dialog, must empty both the table and the list.
    menu.getChildAt(0).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.okay_btn).performClick();
    Phone.settle();
    assertTrue(rows().isEmpty());
    assertTrue(listed(list, R.id.filename_100036).isEmpty());
  }

  @Test
  public void previewShowsTheLoadingScreenThenTheViewer() throws Exception {
    byte[] slides = bytes(50_000, 10);
    // The server holds after 10 000 of the 50 000 bytes, so the loading screen can be checked
    // while the file is incomplete.
    server.put("slides.pdf", slides).hold("slides.pdf", 10_000);
    SecureWebView view = browser("previewFiles", "true");

    // The loading screen comes up while the file comes down.
    openLink(view, server.url("/files/slides.pdf"));
    // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
    // below.
    waitFor(() -> shadowOf(Phone.app()).peekNextStartedActivity() != null);
    Intent started = shadowOf(Phone.app()).getNextStartedActivity();
    assertEquals(PreviewFileLoadingActivity.class.getName(), started.getComponent().getClassName());
    Activity loading = Phone.start(started);
    assertTrue(Phone.visibleText(loading).contains("slides.pdf"));

    // Once it is down the loading screen closes and the viewer opens the file.
    server.release();
    // The loading screen finishing marks the end of the download.
    waitFor(loading::isFinishing);
    // The preview copy is written to the path IoUtils.getNoMediaFilePath gives for the name, and
    // it must hold all 50 000 bytes.
    File preview = new File(IoUtils.getNoMediaFilePath("slides.pdf", Phone.app()));
    assertArrayEquals(slides, Files.readAllBytes(preview.toPath()));
    assertEquals(PicselViewer.class.getName(), shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    // A preview adds no row to the downloads table.
    assertTrue(rows().isEmpty());
  }
}
