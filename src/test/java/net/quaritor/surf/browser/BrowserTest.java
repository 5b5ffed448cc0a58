/*
 * Drives the browser screen as a user would. Each test launches from the launcher, takes the
 * newest web view in BrowserView, and plays the renderer by calling the WebViewClient and
 * WebChromeClient the app installed on it. The tests cover the address bar, suggestions, back and
 * forward, find on page, desktop mode, JS alerts, HTTP sign-in with encrypted storage, and popup
 * windows. Tabs live in TabManager's static list, so the list is cleared before each test, and the
 * launched activity is paused after it.
 */
package net.quaritor.surf.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.encryption.EncryptionUtil;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.EncodedCredentials;
import net.quaritor.surf.receivers.MCAgentCommandReceiver;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.dialogs.WebHandleDialog;
import net.quaritor.surf.ui.views.CustomTextInputLayout;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import androidx.test.platform.app.InstrumentationRegistry;

import app.history.HistoryStore;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/** The browser screen the launcher reaches on the sample profile. */
@RunWith(SurfRunner.class)
public class BrowserTest {

  @Before
  public void newProcess() {
    // A new process starts without tabs; the static tab list outlives Robolectric's test.
    TabManager.closeAllTabs();
  }

  /**
   * Set by browser(), so the after-hook pauses the same activity; it stays null when a test never
   * launches.
   */
  private BrowseContainerActivity browser;

  @After
  public void userLeaves() {
    // The user leaves the browser: the system pauses it, which stops its auto-refresh timer.
    if (browser != null) {
      InstrumentationRegistry.getInstrumentation().callActivityOnPause(browser);
    }
  }

  /**
   * Grants all permissions before launching. The last activity shown is cast to the browser
   * screen, so any other top activity fails the test with a ClassCastException.
   */
  private BrowseContainerActivity browser() throws Exception {
    Phone.grantAll();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager()
        .getLaunchIntentForPackage(Phone.app().getPackageName()));
    browser = (BrowseContainerActivity) shown.get(shown.size() - 1);
    return browser;
  }

  /**
   * Returns the last child of BrowserView, which these tests treat as the current tab.
   */
  private static SecureWebView tab(Activity browser) {
    ViewGroup views = browser.findViewById(R.id.BrowserView);
    return (SecureWebView) views.getChildAt(views.getChildCount() - 1);
  }

  private static String text(Activity browser, int id) {
    return ((TextView) browser.findViewById(id)).getText().toString();
  }

  /** The user types into the address bar and presses the IME's Go key. */
  private static void type(Activity browser, String words) {
    // Sets the text, then fires the Go action the soft keyboard would send; settle lets the queued
    // main-thread work run before the caller asserts.
    TextView bar = browser.findViewById(R.id.searchBar);
    bar.setText(words);
    bar.onEditorAction(EditorInfo.IME_ACTION_GO);
    Phone.settle();
  }

  /** What the renderer does for a page it navigated to: history entry, started, finished, title. */
  public static void render(SecureWebView view, String url, String title) {
    // The history entry is pushed first, so the view already reports the new URL while the
    // callbacks below run; progress reaches 100 before the page is reported finished.
    shadowOf(view).pushEntryToHistory(url);
    WebViewClient client = shadowOf(view).getWebViewClient();
    client.onPageStarted(view, url, null);
    shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
    client.onPageFinished(view, url);
    shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
    Phone.settle();
  }

  private static String loaded(SecureWebView view) {
    return shadowOf(view).getLastLoadedUrl();
  }

  @Test
  public void addressBarLoadsUrlOrSearchInCurrentTab() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView view = tab(browser);
    int tabs = TabManager.getTabCount();

    type(browser, "www.example.com");
    assertEquals("http://www.example.com", loaded(view));
    render(view, "http://www.example.com/", "Example Domain");
    // Same view and same tab count: a typed address loads in the current tab, not in a new one.
    assertSame(view, tab(browser));
    assertEquals(tabs, TabManager.getTabCount());
    assertEquals("http://www.example.com/", text(browser, R.id.txtWebUrl));
    assertEquals("Example Domain", text(browser, R.id.txtWebName));
    // The history store finds the visit by a part of its host and keeps the title from
    // onReceivedTitle.
    assertEquals("Example Domain", new HistoryStore(browser).findRecentUrl("www.example.com").getTitle());

    // Typing part of two visited addresses (each key filters the list made for the text before it) offers
    // both under the bar, newest first; a tap on the older one's row in the popup loads it here.
    render(view, "http://www.example.net/", "Example Net");
    // The window manager shows and focuses the front screen; Robolectric's window session does neither.
    Object window = browser.getWindow().getDecorView().getViewRootImpl();
    ReflectionHelpers.callInstanceMethod(window, "windowFocusChanged", ClassParameter.from(boolean.class, true));
    ReflectionHelpers.callInstanceMethod(window, "handleAppVisibility", ClassParameter.from(boolean.class, true));
    AutoCompleteTextView bar = browser.findViewById(R.id.searchBar);
    // The bar needs focus for its suggestion popup to show.
    bar.requestFocus();
    bar.setText("http://www.ex");
    Phone.settle();
    bar.append("a");
    Phone.settle();
    // AutoCompleteTextView does not expose its popup, so its private mPopup field is read to reach
    // the rows.
    ListView rows = ReflectionHelpers.<ListPopupWindow>getField(bar, "mPopup").getListView();
    // With the newest entry first, row 0 is example.net and row 1 is example.com, so example.com
    // loads.
    rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
    assertEquals("http://www.example.com/", loaded(view));

    // A word is no address: it goes to the profile's search URL (defaultSearchUrl).
    type(browser, "surf browser");
    // The search words are URL-encoded into the profile's search URL, so the space becomes %20.
    assertEquals("https://www.example.com/search?q=surf%20browser", loaded(view));
  }

  @Test
  public void emptyAddressBarLoadsNothing() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView view = tab(browser);
    type(browser, "www.example.com");
    // Text that is only spaces must not load anything, so the last load stays the earlier address.
    type(browser, "   ");
    assertEquals("http://www.example.com", loaded(view));
  }

  @Test
  public void backAndForwardGoThroughThePages() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView view = tab(browser);
    type(browser, "https://one.example.com/");
    render(view, "https://one.example.com/", "One");
    // A link tap: the renderer asks the tab's client, which leaves the load to the renderer.
    assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://two.example.com/"));
    render(view, "https://two.example.com/", "Two");

    // While the tab has history, Back steps the web view back and does not finish the activity.
    browser.onBackPressed();
    assertEquals("https://one.example.com/", view.getUrl());
    // The test reports the finished page itself, so the header text is updated through the client.
    shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
    assertEquals("https://one.example.com/", text(browser, R.id.txtWebUrl));
    assertFalse(browser.isFinishing());

    view.goForward();
    assertEquals("https://two.example.com/", view.getUrl());
  }

  @Test
  public void findOnPageAndDesktopSiteFromTheMenu() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView view = tab(browser);
    type(browser, "https://www.example.com/");
    render(view, "https://www.example.com/", "Example Domain");

    // Menu items are picked by their label string.
    browser.onMenuOverFlowItemClick(browser.getString(R.string.FindPage));
    View bar = browser.findViewById(R.id.rlHeaderFindOnPage_1001);
    assertEquals(View.VISIBLE, bar.getVisibility());
    ((EditText) bar.findViewById(R.id.findOnPage)).setText("domain");
    // The renderer reports its matches to the web view's find listener.
    WebView.FindListener renderer = ReflectionHelpers.getField(view, "mFindListener");
    // The find listener gets active match 0 of 2 with the search done. The counter shows the
    // ordinal plus one over the total: 0 + 1 = 1, giving "1/2".
    renderer.onFindResultReceived(0, 2, true);
    assertEquals("1/2", ((TextView) bar.findViewById(R.id.totalMatchesCount)).getText().toString());

    // The desktop site item is enabled while the agent's user agent is "Default".
    Phone.deliver(MCAgentCommandReceiver.class, new Intent().putExtra("command", "USERAGENT").putExtra("data", "Default"));
    // The mobile user agent is read after the agent command, so both toggles below compare against
    // it.
    String mobile = view.getSettings().getUserAgentString();
    browser.onMenuOverFlowItemClick(browser.getString(R.string.dialog_desktop_site));
    assertTrue(view.isDesktopBrowsingEnabled());
    assertNotEquals(mobile, view.getSettings().getUserAgentString());
    browser.onMenuOverFlowItemClick(browser.getString(R.string.dialog_desktop_site));
    assertFalse(view.isDesktopBrowsingEnabled());
    assertEquals(mobile, view.getSettings().getUserAgentString());
  }

  @Test
  public void jsAlertAndHttpAuthShowDialogsAndKeepCredentialsEncrypted() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView view = tab(browser);
    type(browser, "https://intranet.example.com/");

    // A one-element array lets the lambda record that the result was released.
    boolean[] released = {false};
    JsResult result = new JsResult(r -> released[0] = true);
    // Returning true means the app handles the alert itself.
    assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, view.getUrl(), "Saved", result));
    Dialog alert = ShadowDialog.getLatestDialog();
    assertTrue(alert instanceof WebHandleDialog && alert.isShowing());
    assertEquals("Saved", ((TextView) alert.findViewById(R.id.titleText)).getText().toString());
    // Pressing OK in the dialog has to release the JsResult.
    alert.findViewById(R.id.okay_btn).performClick();
    assertTrue(released[0]);

    String[] proceeded = new String[2];
    HttpAuthHandler handler = new HttpAuthHandler() {
      @Override
      public void proceed(String username, String password) {
        proceeded[0] = username;
        proceeded[1] = password;
      }
    };
    // The host passed here is the key the credentials are later found under in the settings map.
    shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, "intranet.example.com", "Intranet");
    Dialog signIn = ShadowDialog.getLatestDialog();
    assertTrue(signIn instanceof WebHandleDialog && signIn.isShowing());
    ((CustomTextInputLayout) signIn.findViewById(R.id.tilUserName)).setText("alice");
    ((CustomTextInputLayout) signIn.findViewById(R.id.tilPassword)).setText("s3cret");
    signIn.findViewById(R.id.okay_btn).performClick();
    assertEquals("alice", proceeded[0]);
    assertEquals("s3cret", proceeded[1]);

    AppSettings settings = InjectorProvider.getInstance().getInjector().getInstance(AppSettings.class);
    EncodedCredentials stored = settings.getSettingMap().get("intranet.example.com");
    assertNotNull(stored);
    // The stored password must not contain the plain text.
    assertFalse(stored.getEncodedPassword().contains("s3cret"));
    EncryptionUtil cipher = InjectorProvider.getInstance().getInjector().getInstance(EncryptionUtil.class);
    // The stored value decrypts to Base64 text, which decodes to the UTF-8 password, so storage is
    // encrypt(Base64(plaintext)).
    assertEquals("s3cret", new String(Base64.decode(cipher.decrypt(stored.getEncodedPassword()), 0), StandardCharsets.UTF_8));
    assertEquals("alice", new String(Base64.decode(cipher.decrypt(stored.getEncodedUser()), 0), StandardCharsets.UTF_8));
  }

  @Test
  public void popupOpensNewTab() throws Exception {
    BrowseContainerActivity browser = browser();
    // The sample profile opens links in the same tab; the user turns "open links in new tab" on,
    // which new tabs read.
    InjectorProvider.getInstance().getInjector().getInstance(AgentPreferenceManager.class).putBoolean2("open_links", true);
    browser.onMenuOverFlowItemClick(browser.getString(R.string.New_tab));
    Phone.settle();
    SecureWebView opener = tab(browser);
    // A new tab must allow multiple windows; without that the renderer would not ask for a popup.
    assertTrue(opener.getSettings().supportMultipleWindows());
    int tabs = TabManager.getTabCount();

    // WebViewTransport is an inner class, so it is made from the opener, the view that asks for
    // the window.
    WebView.WebViewTransport transport = opener.new WebViewTransport();
    // The message carries the transport, and the app is expected to place the popup's web view in
    // it.
    Message created = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
    // Arguments: not a dialog, started by a user gesture. Returning true means the app took the
    // window.
    assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, created));
    Phone.settle();
    assertEquals(tabs + 1, TabManager.getTabCount());
    SecureWebView popup = tab(browser);
    assertNotEquals(opener, popup);
    assertSame(popup, transport.getWebView());
    assertTrue(popup.isPopup());
    // The tab counter on the toolbar shows the new count.
    assertEquals(String.valueOf(tabs + 1), text(browser, R.id.tabCount));
  }
}
