/*
 * Main browser activity. It shows one SecureWebView at a time out of the tabs that TabManager
 * holds, and acts as the controller that web views, tab controllers, bookmark helpers and dialogs
 * call back into. onCreate builds the header and footer and wires up the search bar. It then shows
 * the current tab, restores saved tabs or opens a new one, and only after that handles any deep
 * link. The webView field holds the tab being shown. switchToTab and reOpenTabAction swap it, and
 * closing the last tab clears it and opens a new tab. Child screens are started for a result, and
 * onActivityResult turns their result codes into loads, new tabs or tab switches.
 */
package net.quaritor.surf.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.widget.TextViewKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.clientcertificateauthentication.ClientCertificateRequestHandler;
import net.quaritor.surf.controller.Activatable;
import net.quaritor.surf.controller.AutoRefreshController;
import net.quaritor.surf.controller.BrowserController;
import net.quaritor.surf.controller.TabSwitchListener;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.BookmarkNode;
import net.quaritor.surf.models.ConnectionState;
import net.quaritor.surf.models.NewTabOptions;
import net.quaritor.surf.models.SearchSuggestion;
import net.quaritor.surf.models.TabData;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.storage.cache.CacheImageRepository;
import net.quaritor.surf.ui.adapters.AutoCompleteTextViewCustomAdapter;
import net.quaritor.surf.ui.adapters.HomeScreenAdapter;
import net.quaritor.surf.ui.adapters.MenuViewRecyclerAdapter;
import net.quaritor.surf.ui.controller.AddNewTabController;
import net.quaritor.surf.ui.controller.LoadHomeController;
import net.quaritor.surf.ui.controller.NewTabAnimationController;
import net.quaritor.surf.ui.controller.NewTabSnackBarController;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.ui.listeners.AddNewTabListener;
import net.quaritor.surf.ui.listeners.BookmarksListener;
import net.quaritor.surf.ui.listeners.LoadHomeListener;
import net.quaritor.surf.ui.listeners.OnAddToHomeScreenDialogClickListener;
import net.quaritor.surf.ui.listeners.OnMenuOverflowItemClickListener;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.BackButtonPolicy;
import net.quaritor.surf.utils.BookmarkUtils;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.OverflowMenuHelper;
import net.quaritor.surf.utils.PrintHelper;
import net.quaritor.surf.utils.RestrictedHomeTracker;
import net.quaritor.surf.utils.ScreenMetrics;
import net.quaritor.surf.utils.SurfConstants;
import net.quaritor.surf.utils.ViewUtility;
import net.quaritor.surf.utils.WebsiteScrollingAssist;
import net.quaritor.surf.viewmodel.BrowseContainerViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ui.binding.BrowserBinding;
import app.ui.binding.FindOnPageBinding;
import app.valtalor.ValtaLorManager;
import app.valtalor.ValtaLorRequestHelper;
import bookmarks.BookmarkDao;
import app.ui.binding.HeaderPrefHomeBinding;
import callbacks.BookmarkListener;
import callbacks.DesktopSiteListener;
import callbacks.HomeScreenListener;
import callbacks.HomeScreenNavigator;
import surf.tabs.TabManager;
import kotlin.Unit;
import tabs.TabsStorage;

/**
 * Main browser screen: holds the tabs' web views, the header and the overflow menu.
 */
public class BrowseContainerActivity extends BaseActivity implements BrowserController, AddNewTabListener,
        LoadHomeListener, BookmarksListener, OnMenuOverflowItemClickListener, OnAddToHomeScreenDialogClickListener,
        DesktopSiteListener, HomeScreenListener, HomeScreenNavigator, BookmarkListener, TabSwitchListener {

    public static String currentNetworkType = "";
    /**
     * Static, so other code can check it without a reference to the activity. It is true from
     * onResume until onPause.
     */
    public static boolean isBrowserVisible;

    /**
     * For this page, updateUrl shows an empty address and processPageLoadAction shows the bookmark
     * grid.
     */
    private static final String HOME_URL = "file:///android_asset/SurfHome.html";
    /**
     * Only REQUEST_FILE_CHOOSER and REQUEST_GEOLOCATION are checked by value. Results from the
     * other child screens are told apart by their result code.
     */
    private static final int REQUEST_MANAGE_TABS = 10;
    private static final int REQUEST_CHILD = 11;
    private static final int REQUEST_FILE_CHOOSER = 12;
    private static final int REQUEST_GEOLOCATION = 13;

    @Inject
    private AppSettings appSettings;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;
    @Inject
    private TabsStorage tabsStorage;
    @Inject
    private AppHelper appHelper;
    @Inject
    private BackButtonPolicy backButtonPolicy;
    @Inject
    private AutoRefreshController autoRefreshController;
    @Inject
    private CacheImageRepository cacheImageRepository;
    @Inject
    private CacheImageDao cacheImageDao;
    @Inject
    private ClientCertificateRequestHandler clientCertificateRequestHandler;
    @Inject
    private ValtaLorManager valtaLorManager;

    private BrowserBinding binding;
    private HeaderPrefHomeBinding header;
    private AddNewTabController addNewTabController;
    private LoadHomeController loadHomeController;
    private NewTabAnimationController newTabAnimationController;
    private NewTabSnackBarController newTabSnackBarController;
    private BrowseContainerViewModel viewModel;
    private SecureWebView webView;
    /**
     * Index of the shown tab in TabManager. It is passed to child screens and to every new-tab
     * call.
     */
    private int currentTabPosition;
    /**
     * Pending WebView file-chooser callback. onActivityResult answers it once and then clears it.
     */
    private ValueCallback<Uri[]> uploadMessages;
    /**
     * Where the camera writes its photo. It becomes the result when the capture returns OK without
     * a parsable URI.
     */
    private Uri cameraImageUri;
    /**
     * Origin of the pending geolocation prompt; onRequestPermissionsResult answers it through
     * geolocationCallback.
     */
    private String geolocationOrigin;
    private GeolocationPermissions.Callback geolocationCallback;
    /**
     * Full-screen view a page has asked to show, laid over the window's decor view, together with
     * the callback that tells the page when it is hidden.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private PopupWindow menuPopup;
    /**
     * Remembers whether auto refresh should run, so that onResume can restart what onPause
     * stopped.
     */
    private boolean isAutoRefreshActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves binding, header and the controllers null. onDestroy checks binding
        // for this case.
        if (appSettings.getConfig() == null) {
            return;
        }
        binding = BrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The header layout is inflated into binding.headerview and attached at once.
        header = HeaderPrefHomeBinding.inflate(getLayoutInflater(), binding.headerview, true);
        // Records this activity as both the current and the global context, and sets the flag that
        // onDestroy clears.
        BrowserGlobals.setCurrentContext(this);
        BrowserGlobals.setGlobalContext(this);
        BrowserGlobals.setFlag(true);
        ScreenMetrics.getInstance(this);
        viewModel = new BrowseContainerViewModel();
        addNewTabController = new AddNewTabController(this, this);
        loadHomeController = new LoadHomeController(this, this);
        newTabAnimationController = new NewTabAnimationController(this, appSettings, mcPreferenceManager, appHelper);
        newTabSnackBarController = new NewTabSnackBarController(this);
        autoRefreshController.setListener(this);
        WebsiteScrollingAssist.init(this, appSettings, mcPreferenceManager);
        // With the full-screen preference on, the status bar is hidden for the whole activity.
        if (mcPreferenceManager.getBoolean(SurfConstants.FULL_SCREEN_PREF, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Pull-to-refresh reloads the shown page's URL. With no tab yet, it does nothing.
        binding.activityMainSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (webView != null) {
                webView.reloadPage(webView.getUrl());
            }
        });
        header.menuHeader.setOnClickListener(v -> showOverflowMenu());
        // The footer star: a tap adds or removes the page's bookmark, a long press edits it.
        binding.footerParent.setOnClickListener(v -> BookmarkUtils.getInstance(this).toggleBookmark(this, this, webView.getUrl()));
        binding.footerParent.setOnLongClickListener(v -> {
            BookmarkUtils.getInstance(this).showBookmarkForActivity(this, this, webView.getUrl(), cacheImageDao);
            return true;
        });
        // The tab counter opens the tab manager.
        header.tabCountViewer.setOnClickListener(v -> openManageTabs());
        header.refreshCancel.setOnClickListener(v -> {
            if (webView != null) {
                webView.reloadPage(webView.getUrl());
            }
        });
        // Once HOME_LOAD_EVENT is set, the site icon goes home directly. Otherwise it shows a
        // CustomDialog of type 3 with this activity as the HomeScreenNavigator.
        header.imgWebIcon.setOnClickListener(v -> {
            if (mcPreferenceManager.getBoolean(SurfConstants.HOME_LOAD_EVENT, false)) {
                loadHomeScreen();
            } else {
                new CustomDialog(this, (HomeScreenNavigator) this, 3).show();
            }
        });
        // Any editor action, not only Go, passes the raw text to loadUrl.
        header.searchBar.setOnEditorActionListener((v, actionId, event) -> {
            webView.loadUrl(v.getText().toString());
            return true;
        });
        // A picked suggestion loads its own URL, taken from the adapter the text watcher below
        // installed.
        header.searchBar.setOnItemClickListener((parent, v, position, id) ->
                webView.loadUrl(((SearchSuggestion) parent.getItemAtPosition(position)).getUrl()));
        // Suggestions are on by default. When they are off, this block installs no adapter.
        if (mcPreferenceManager.getBoolean(SurfConstants.URL_SUGGESTIONS_PREF, true)) {
            BookmarkDao bookmarkDao = new BookmarkDao(this);
            TextViewKt.doAfterTextChanged(header.searchBar, text -> {
                if (header.searchBar.isPerformingCompletion()) {
                    // A picked suggestion fills the bar; its list stays until the item-click listener has read it.
                    return Unit.INSTANCE;
                }
                // Every change builds a new adapter from bookmarkDao's matches for the whole text.
                // Typing "ne" after "n" replaces the list for "n" entirely.
                header.searchBar.setAdapter(new AutoCompleteTextViewCustomAdapter(this, header.searchBar,
                        bookmarkDao.searchUrlSuggestions(text.toString()), text.toString()));
                return Unit.INSTANCE;
            });
        }

        // Tabs still held by TabManager are shown again from the current index. Otherwise saved
        // tabs are restored if the preference allows and storage has some. Failing both, storage
        // is wiped and one tab opens at the profile's tab URL.
        if (TabManager.getTabCount() > 0) {
            switchToTab(TabManager.getCurrentIndex());
        } else if (mcPreferenceManager.getBoolean(SurfConstants.RESTORE_TABS_PREF, false) && !tabsStorage.getAllTabs().isEmpty()) {
            restoreTabs();
        } else {
            tabsStorage.clearTabs();
            addNewTab(mcPreferenceManager.getTabUrl(appSettings));
        }
        // The deep link is handled last, because it may load into the webView that the steps above
        // set.
        openDeepLink(getIntent());
    }

    /**
     * Adds one placeholder per saved tab, holding only the saved id and no web view. switchToTab
     * builds the view for the last tab and loads its saved URL. The other tabs get their views
     * only when switched to.
     */
    private void restoreTabs() {
        List<TabData> tabs = tabsStorage.getAllTabs();
        for (TabData tab : tabs) {
            ConnectionState connectionState = new ConnectionState();
            // In this placeholder, the connection type holds the saved tab id. switchToTab reads
            // it back.
            connectionState.setConnectionType(tab.getId());
            // Appending at the current count keeps the tabs in the order storage returned them.
            TabManager.addTab(TabManager.getTabCount(), connectionState);
        }
        switchToTab(TabManager.getLastIndex());
    }

    /**
     * The deepLinkData extra is used in its string form, whatever its type. It loads in the
     * current tab when the same-tab preference is on or no tab can be added, and in a new tab
     * otherwise.
     */
    private void openDeepLink(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.get("deepLinkData") == null) {
            return;
        }
        String url = extras.get("deepLinkData").toString();
        if (mcPreferenceManager.getBoolean(SurfConstants.OPEN_DEEP_LINKS_IN_SAME_TAB_KEY, false) || !canAddTab()) {
            webView.loadUrl(url);
        } else {
            addNewTab(url);
        }
    }

    /**
     * Stores the new intent so that getIntent returns it. Before any tab exists nothing else
     * happens. After that, a deep link is opened, and any other intent reloads the current page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (webView == null) {
            return;
        }
        if (intent.hasExtra("deepLinkData")) {
            openDeepLink(intent);
        } else {
            webView.reloadPage(webView.getUrl());
        }
    }

    /**
     * Marks the browser visible, makes it the current context again and resumes the web view. The
     * page reloads when the profile clears JavaScript storage on launch, unless the user has
     * disabled reload on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isBrowserVisible = true;
        BrowserGlobals.setCurrentContext(this);
        if (webView != null) {
            webView.onResume();
            if (!mcPreferenceManager.getBoolean(SurfConstants.DISABLE_RELOAD_ON_APP_RESUME_KEY, false)
                    && appSettings.getConfig().getBrowserConfig().isClearJavascriptStorageOnLaunch()) {
                webView.reloadPage(webView.getUrl());
            }
        }
        // Restarted only if autoRefresh last left it active; onPause stops it every time.
        if (isAutoRefreshActive) {
            autoRefreshController.resume();
        }
    }

    /**
     * Stops auto refresh but keeps isAutoRefreshActive, so that onResume can restart it.
     */
    @Override
    protected void onPause() {
        isBrowserVisible = false;
        if (webView != null) {
            webView.onPause();
        }
        autoRefreshController.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BrowserGlobals.setFlag(false);
        WebsiteScrollingAssist.clearInstance();
        // Binding is null when onCreate returned early. In that case the animation and snackbar
        // controllers were never created.
        if (binding != null) {
            newTabAnimationController.cancelAnimation();
            newTabSnackBarController.dismiss();
        }
        // Tabs are closed only when the activity is finishing, not when it is destroyed to be
        // recreated, for example on rotation.
        if (isFinishing()) {
            TabManager.closeAllTabs();
        }
        super.onDestroy();
    }

    /**
     * Back is tried in this order: leave the full-screen custom view, do nothing if the policy
     * disables back, go back in the page's history, close a popup tab, and only then leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            onHideCustomView();
        } else if (backButtonPolicy.isBackButtonDisabled()) {
            return;
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
            updateForwardBackwardNavigation(webView);
        } else if (webView != null && webView.isPopup()) {
            closeTab(webView.getCurrentTabId());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * In kiosk mode extra tabs are allowed only when multiple tabs are permitted, and a negative
     * maximum means no limit. With a maximum of 5 and 5 tabs open this returns false, while a
     * maximum of -1 always passes the count check.
     */
    private boolean canAddTab() {
        int max = mcPreferenceManager.getMaxTabCount();
        boolean isKiosk = appSettings.getConfig().getBrowserConfig().isKioskModeEnabled();
        return (!isKiosk || appHelper.isMultipleTabsAllowed()) && (max < 0 || TabManager.getTabCount() < max);
    }

    /**
     * Opens a tab through the controller with the profile's certificates, no window message and no
     * options, then plays the animation toward the tab counter.
     */
    private void addNewTab(String url) {
        addNewTabController.addNewTab(url, null, false, appSettings.getConfig().getCertificates(), tabsStorage,
                appSettings, currentTabPosition, null);
        newTabAnimationController.startAnimation(binding.animationLayout, header.tabCount);
    }

    /**
     * Every child screen receives the current tab position under CURRENT_TAB_ID_KEY.
     */
    private Intent childIntent(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra(SurfConstants.CURRENT_TAB_ID_KEY, currentTabPosition);
        return intent;
    }

    private void openManageTabs() {
        ScreenMetrics.getInstance(this).reset();
        // The shown tab's thumbnail is saved first, so the tab list shows its current picture.
        saveCurrentTabImage();
        startActivityForResult(childIntent(ManageTabsActivity.class), REQUEST_MANAGE_TABS);
    }

    /**
     * Captures the shown web view into the stored image for its tab id; does nothing when no tab
     * is shown.
     */
    private void saveCurrentTabImage() {
        if (webView != null) {
            viewModel.updateTabImage(webView, tabsStorage.getTabImage(webView.getCurrentTabId()));
        }
    }

    /**
     * The menu is rebuilt each time it opens, so its items follow the current URL, the tab count
     * and whether the page is the home page. The popup is created focusable.
     */
    private void showOverflowMenu() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.menu_mainbrowser, null);
        // With no tab shown, the menu is built for an empty URL.
        String url = webView == null ? "" : webView.getUrl();
        boolean isStartUrl = TabManager.isHomePage(webView);
        OverflowMenuHelper helper = new OverflowMenuHelper();
        MenuViewRecyclerAdapter adapter = new MenuViewRecyclerAdapter(this,
                helper.buildOverflowMenuItems(this, isStartUrl, TabManager.getTabCount(), webView, appSettings, url), this, false);
        adapter.setOnMenuOverflowItemClickListener(this);
        RecyclerView list = menuView.findViewById(R.id.menulist_100014);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        helper.adjustMenuHeight(this, menuView, isStartUrl, adapter.getItemCount());
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.showAtLocation(binding.getRoot(), Gravity.TOP | Gravity.END, 0, 0);
    }

    /**
     * Ids are compared with localized title strings. An id that matches none of them only
     * dismisses the popup.
     */
    @Override
    public void onMenuOverFlowItemClick(String id) {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        if (id.equals(getString(R.string.New_tab))) {
            addNewTabAction();
        } else if (id.equals(getString(R.string.Boookmarks))) {
            startActivityForResult(childIntent(BookmarkListActivity.class), REQUEST_CHILD);
        } else if (id.equals(getString(R.string.History))) {
            startActivityForResult(childIntent(HistoryActivity.class), REQUEST_CHILD);
        } else if (id.equals(getString(R.string.downloads))) {
            // Downloads is the only child screen started without a result.
            startActivity(childIntent(DownloadContentActivity.class));
        } else if (id.equals(getString(R.string.print))) {
            // A frame-print tab (kept invisible by AddNewTabController) prints its frame; any other page prints itself.
            if (webView.getVisibility() == View.INVISIBLE) {
                webView.print();
            } else {
                PrintHelper.printWebView(this, webView);
            }
        } else if (id.equals(getString(R.string.FindPage))) {
            showFindOnPage();
        } else if (id.equals(getString(R.string.menu_add_to_home_screen))) {
            new CustomDialog(this, webView.getTitle(), this, 7).show();
        } else if (id.equals(getString(R.string.dialog_desktop_site))) {
            onDesktopSiteRequested();
        } else if (id.equals(getString(R.string.Settings))) {
            startActivityForResult(childIntent(Settings.class), REQUEST_CHILD);
        } else if (id.equals(getString(R.string.dialog_quit))) {
            // Quit finishes the activity; isFinishing is then true, so onDestroy closes all tabs.
            finish();
        }
    }

    /**
     * Replaces any earlier find bar with a new one and attaches its listeners to the shown web
     * view.
     */
    private void showFindOnPage() {
        FindOnPageBinding find = FindOnPageBinding.inflate(getLayoutInflater(), binding.rlHeaderFindOnPage1001, false);
        binding.rlHeaderFindOnPage1001.removeAllViews();
        binding.rlHeaderFindOnPage1001.addView(find.getRoot());
        binding.rlHeaderFindOnPage1001.setVisibility(View.VISIBLE);
        // The active match is shown one-based: active 0 of 3 reads "1/3", and no matches reads
        // "0/0".
        webView.setFindListener((active, count, done) ->
                find.totalMatchesCount.setText(count == 0 ? "0/0" : (active + 1) + "/" + count));
        TextViewKt.doAfterTextChanged(find.findOnPage, text -> {
            // Each change searches the page again for the whole text.
            webView.findAllAsync(text.toString());
            return Unit.INSTANCE;
        });
        // Up searches backward and down searches forward.
        find.upScaleImage.setOnClickListener(v -> webView.findNext(false));
        find.downScaleImage.setOnClickListener(v -> webView.findNext(true));
        // Cancel clears the highlights and hides the bar. The listeners stay attached to the web
        // view.
        find.cancel.setOnClickListener(v -> {
            webView.clearMatches();
            binding.rlHeaderFindOnPage1001.setVisibility(View.GONE);
        });
        find.findOnPage.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A file-chooser result always answers the pending callback. It passes the chooser's URIs,
        // or the camera photo when OK came back with no parsable result, or null on cancel, which
        // the WebView takes as no file.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (uploadMessages != null) {
                Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                if (result == null && resultCode == RESULT_OK && cameraImageUri != null) {
                    result = new Uri[]{cameraImageUri};
                }
                uploadMessages.onReceiveValue(result);
                uploadMessages = null;
            }
            // The camera URI is cleared even when no callback is pending.
            cameraImageUri = null;
            return;
        }
        // Every other child result must carry data; without data nothing happens.
        if (data == null) {
            return;
        }
        // Codes 20 and 21 carry a URL under HISTORY_SAVED_URL_KEY: 20 loads it in the current tab,
        // and 21 opens it in a new one.
        if (resultCode == 20) {
            webView.loadUrl(data.getStringExtra(SurfConstants.HISTORY_SAVED_URL_KEY));
        } else if (resultCode == 21) {
            addNewTab(data.getStringExtra(SurfConstants.HISTORY_SAVED_URL_KEY));
        } else if (resultCode == RESULT_OK && data.getExtras() != null) {
            // TAB_STATE_KEY 1 asks for a new tab. If every tab was closed, a new tab opens at the
            // tab URL. Otherwise the returned index is clamped to the last tab, so index 4 with 3
            // tabs shows index 2.
            if (data.getIntExtra(SurfConstants.TAB_STATE_KEY, 0) == 1) {
                addNewTabAction();
            } else if (TabManager.getTabCount() == 0) {
                addNewTab(mcPreferenceManager.getTabUrl(appSettings));
            } else {
                switchToTab(Math.min(data.getIntExtra(SurfConstants.RESUME_TAB_ID_KEY, currentTabPosition), TabManager.getLastIndex()));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An empty result array, as when the dialog is
        // cancelled, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // The geolocation answer is passed with retain false, so WebView asks again next time. Any
        // other request code answers the pending WebView permission request, granting all the
        // resources it asked for, or denying it.
        if (requestCode == REQUEST_GEOLOCATION && geolocationCallback != null) {
            geolocationCallback.invoke(geolocationOrigin, granted, false);
            geolocationCallback = null;
        } else if (BrowserGlobals.getPendingPermissionRequest() != null) {
            if (granted) {
                BrowserGlobals.getPendingPermissionRequest().grant(BrowserGlobals.getPendingPermissionRequest().getResources());
            } else {
                BrowserGlobals.getPendingPermissionRequest().deny();
            }
            BrowserGlobals.setPendingPermissionRequest(null);
        }
    }

    // BrowserController

    @Override
    public void initializeValtaLor() {
        valtaLorManager.initialize(this, webView, new ValtaLorRequestHelper(this));
    }

    @Override
    public void addNewTabWithUrl(String url, Message resultMsg, boolean isNewTab) {
        addNewTabWithUrl(url, resultMsg, isNewTab, null);
    }

    @Override
    public void addNewTabWithUrl(String url, Message resultMsg, boolean isNewTab, NewTabOptions newTabOptions) {
        // The page's print options (its frame's content) only go to a new tab, which prints it.
        if ((!isNewTab && newTabOptions == null) || !canAddTab()) {
            // Loads in the current tab when neither a new tab nor options were asked for, or when
            // no tab can be added. Any options are then dropped.
            webView.loadUrl(url);
            return;
        }
        // The third argument is true exactly when a window-creation message is passed, as in
        // openNew.
        addNewTabController.addNewTab(url, resultMsg, resultMsg != null, appSettings.getConfig().getCertificates(),
                tabsStorage, appSettings, currentTabPosition, newTabOptions);
    }

    /**
     * Only stops the current load when a loop is reported.
     */
    @Override
    public void clearRedirectLoopData(boolean isRedirectLoop) {
        if (isRedirectLoop && webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * An unknown id gives a negative position, and the two-argument form then returns without
     * doing anything.
     */
    @Override
    public void closeTab(int tabId) {
        closeTab(tabId, TabManager.indexOfTabId(tabId));
    }

    /**
     * Removes the tab from storage, from TabManager and from the restricted-home tracker. Closing
     * the last tab opens a new one at the tab URL. Otherwise the tab now at the same position is
     * shown, or the new last tab: closing index 2 of 3 shows index 1, and closing index 0 shows
     * the former second tab.
     */
    @Override
    public void closeTab(int tabId, int positionIndex) {
        if (positionIndex < 0) {
            return;
        }
        tabsStorage.deleteTab(tabId);
        TabManager.removeTab(positionIndex);
        RestrictedHomeTracker.INSTANCE.remove(tabId);
        if (TabManager.getTabCount() == 0) {
            // Cleared before the new tab is added, so the closed view is no longer the current
            // one.
            webView = null;
            addNewTab(mcPreferenceManager.getTabUrl(appSettings));
        } else {
            switchToTab(Math.min(positionIndex, TabManager.getLastIndex()));
        }
    }

    /**
     * A null icon leaves the current one in place. A non-null icon is shown and cached under the
     * URL.
     */
    @Override
    public void updateHeaderIcon(String url, Bitmap bitmap) {
        if (bitmap != null) {
            header.imgWebIcon.setImageBitmap(bitmap);
            viewModel.cacheOrUpdateImage(url, bitmap, cacheImageRepository);
        }
    }

    /**
     * The URL is ignored; the launcher icon is shown.
     */
    @Override
    public void updateHomeIcon(String url) {
        header.imgWebIcon.setImageResource(R.mipmap.ic_launcher);
    }

    @Override
    public void updateHeaderTitle(String url, String title) {
        header.txtWebName.setText(title);
    }

    @Override
    public void updateUrl(String url, boolean isUpdateLayout) {
        // The bundled home page shows as an empty address.
        header.txtWebUrl.setText(HOME_URL.equals(url) ? "" : url);
        if (isUpdateLayout) {
            updateForwardBackwardNavigation(webView);
        }
    }

    @Override
    public void updateProgress(int progress) {
        header.progressBar.setProgress(progress);
        // The bar stays visible below 100, so 99 keeps it showing.
        header.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateBookmarks(int id, String url, String title, Bitmap bitmap) {
        BookmarkUtils.getInstance(this).updateBookmark(url, title, bitmap);
        viewModel.cacheOrUpdateImage(url, bitmap, cacheImageRepository);
    }

    /**
     * Runs after each load: refreshes the footer star for the URL and shows the grid only on the
     * bundled home page.
     */
    @Override
    public void processPageLoadAction(String url) {
        BookmarkUtils.getInstance(this).checkBookmarkState(this, this, url);
        showHomeGrid(HOME_URL.equals(url));
    }

    /** On the bundled home page, the profile's bookmarks and folders show as a grid over it. */
    private void showHomeGrid(boolean show) {
        // Any earlier grid is always removed first, so calling with false simply hides it.
        binding.llTouch.removeAllViews();
        List<BookmarkNode> items = appSettings.getConfig().getCertificates().getFolders();
        if (show && items != null && !items.isEmpty()) {
            GridView grid = new GridView(this);
            // Five columns on large screens, three otherwise.
            grid.setNumColumns(ViewUtility.isLargeScreen(this) ? 5 : 3);
            grid.setAdapter(new HomeScreenAdapter(this, items, this, cacheImageRepository));
            binding.llTouch.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Handles a page's new-window request. With open-in-new-tab on and room for another tab, the
     * controller opens a blank tab that receives the message. Otherwise a throwaway WebView is
     * given to the transport.
     */
    @Override
    public void openNew(WebView view, boolean dialog, boolean isUserGesture, Message resultMsg) {
        if (mcPreferenceManager.getBoolean(SurfConstants.OPEN_LINKS_PREF, true) && canAddTab()) {
            addNewTabController.addNewTab("", resultMsg, true, appSettings.getConfig().getCertificates(),
                    tabsStorage, appSettings, currentTabPosition, null);
        } else {
            // The new window's first navigation is loaded in the current tab instead.
            WebView catcher = new WebView(this);
            catcher.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView popup, WebResourceRequest request) {
                    webView.loadUrl(request.getUrl().toString());
                    popup.destroy();
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(catcher);
            // Sending the message completes the page's window request with the WebView now placed
            // in the transport.
            resultMsg.sendToTarget();
        }
    }

    /**
     * On any error the refresh spinner stops, and setting progress to 100 hides the bar.
     */
    @Override
    public void onErrorReceived(String errorCode, String applicableUrl) {
        stopPullToRefresh();
        updateProgress(100);
    }

    @Override
    public void enableSwipeToRefresh(boolean enable) {
        binding.activityMainSwipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void autoRefresh(boolean enable) {
        // Pages ask for it on every load; the profile's autoRefreshSettings decide whether it runs.
        isAutoRefreshActive = enable && appSettings.getConfig().getBrowserConfig().isTimeoutEnabled();
        // The controller receives the combined flag; onPause and onResume use the stored copy.
        autoRefreshController.setActive(isAutoRefreshActive);
    }

    /**
     * Keeps the callback, creates the URI the camera writes to, and grants the capturing app read
     * and write access to it.
     */
    @Override
    public void showCameraFileChooser(ValueCallback<Uri[]> uploadMsgs) {
        uploadMessages = uploadMsgs;
        cameraImageUri = CommonUtils.createPhotoUri(this);
        startActivityForResult(CommonUtils.createImageCaptureIntent(cameraImageUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_FILE_CHOOSER);
    }

    /**
     * Asks for openable content of any MIME type, wrapped in the system chooser.
     */
    @Override
    public void showFileChooser(ValueCallback<Uri[]> uploadMsgs) {
        uploadMessages = uploadMsgs;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
    }

    @Override
    public void showCustomErrorMessage(SecureWebView view, String url, String description, boolean isMainFrameError) {
        // The description is HTML-escaped, so any markup in it shows as text. The failed URL stays
        // the base URL and the history URL, and the address bar shows it.
        view.loadDataWithBaseURL(url, "<html><body><p>" + android.text.Html.escapeHtml(description) + "</p></body></html>",
                "text/html", "UTF-8", url);
        updateUrl(url, false);
    }

    @Override
    public void reloadPageFromBackgroundThread() {
        // WebView calls must run on the UI thread. webView is checked there because it may have
        // changed before the task runs.
        runOnUiThread(() -> {
            if (webView != null) {
                webView.reloadPage(webView.getUrl());
            }
        });
    }

    @Override
    public void permissionHandle() {
        if (webView != null) {
            webView.passPermission();
        }
    }

    /**
     * Opens the URI in an app that handles it. With no such app installed, it logs the scheme and
     * does nothing else.
     */
    @Override
    public void protocolHandle(Uri uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (android.content.ActivityNotFoundException e) {
            Logger.warning("[BrowseContainerActivity][protocolHandle] no handler for " + uri.getScheme(), false);
        }
    }

    @Override
    public void handleProtocolFromPageFinish(String url) {
        // Pages the WebView shows itself stay here; only other schemes go to the app that handles them.
        Uri uri = Uri.parse(url);
        // For example, "tel:" and "mailto:" URLs are handed out, while http, https, file, data and
        // about URLs stay. A URL without a scheme is ignored.
        if (uri.getScheme() != null && !URLUtil.isNetworkUrl(url) && !URLUtil.isFileUrl(url)
                && !URLUtil.isDataUrl(url) && !URLUtil.isAboutUrl(url)) {
            protocolHandle(uri);
        }
    }

    /**
     * Keeps the origin and callback until the runtime permission result arrives.
     */
    @Override
    public void geoLocationPermissionsShowPrompt(String url, GeolocationPermissions.Callback callback) {
        geolocationOrigin = url;
        geolocationCallback = callback;
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GEOLOCATION);
    }

    @Override
    public void performLongPress(String url, Dialog webHandleDialog) {
        if (url == null) {
            return;
        }
        // Both choices dismiss the page's handle dialog, if one was given, and go through
        // addNewTabWithUrl. Open (which 0) loads in place, and open in new tab (which 1) opens a
        // tab if the limit allows.
        String[] items = {getString(R.string.open), getString(R.string.open_new_tab)};
        new AlertDialog.Builder(this).setTitle(url).setItems(items, (d, which) -> {
            if (webHandleDialog != null) {
                webHandleDialog.dismiss();
            }
            addNewTabWithUrl(url, null, which == 1);
        }).show();
    }

    @Override
    public void stopPullToRefresh() {
        binding.activityMainSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * ADJUST_RESIZE shrinks the window so that the keyboard does not cover focused fields.
     */
    @Override
    public void setSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Removes the full-screen view and tells the page it is hidden; does nothing when no view is
     * shown.
     */
    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((FrameLayout) getWindow().getDecorView()).removeView(customView);
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time: a second request is declined at once through its own
        // callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * With the hide preference on, the header and footer hide once the page scrolls down at all,
     * and return only at scrollY 0.
     */
    @Override
    public void onScrolling(int scrollY) {
        if (mcPreferenceManager.getBoolean(SurfConstants.HIDE_HEADER_FOOTER_PREF, false)) {
            int visibility = scrollY > 0 ? View.GONE : View.VISIBLE;
            binding.headerview.setVisibility(visibility);
            binding.footerParent.setVisibility(visibility);
        }
    }

    @Override
    public void updateTabDetailsOnPageFinish(int currentTabId, String url, String pageTitle, boolean isProceeded) {
        tabsStorage.updateTabUrl(new TabData(currentTabId, pageTitle, url));
        // Storage is always updated for the tab that finished. The header and thumbnail change
        // only when that tab is the one shown, so a background tab never overwrites them.
        if (webView != null && webView.getCurrentTabId() == currentTabId) {
            updateHeaderTitle(url, pageTitle);
            updateUrl(url, true);
            saveCurrentTabImage();
        }
    }

    @Override
    public void updateTabTitleOnPageStarted(String uriToLoad, int urlTabId) {
        // Stores the URL as both the title and the url while loading, until
        // updateTabDetailsOnPageFinish stores the real title. Leaving the home page hides the
        // grid.
        tabsStorage.updateTabTitle(new TabData(urlTabId, uriToLoad, uriToLoad));
        if (!HOME_URL.equals(uriToLoad)) {
            showHomeGrid(false);
        }
    }

    @Override
    public void handleClientCertRequest() {
        // A weak reference does not keep the activity from being collected.
        clientCertificateRequestHandler.handleRequest(new WeakReference<>(this));
    }

    @Override
    public void handleRedirects() {
        // The page moves on: the header's navigation state follows it.
        updateForwardBackwardNavigation(webView);
    }

    // AddNewTabListener

    @Override
    public void addViewAndUpdateUrl(SecureWebView secureWebView, String url) {
        // Puts a new tab's view in the browser container, connects it to this controller,
        // activates it and makes it the shown tab.
        binding.BrowserView.addView(secureWebView);
        secureWebView.setBrowserController(this);
        secureWebView.activate();
        webView = secureWebView;
        updateUrl(url, false);
    }

    @Override
    public void removeAllViews() {
        binding.BrowserView.removeAllViews();
    }

    @Override
    public void updateTabCountUI() {
        header.tabCount.setText(String.valueOf(TabManager.getTabCount()));
    }

    /**
     * The position argument is a tab id: it is turned into its index, which becomes the current
     * position.
     */
    @Override
    public void updateToUI(SecureWebView secureWebView, String url, int position) {
        currentTabPosition = TabManager.indexOfTabId(position);
        TabManager.setCurrentIndex(currentTabPosition);
        updateTabCountUI();
        updateUrl(url, true);
    }

    @Override
    public void deactivateView() {
        if (webView != null) {
            webView.deactivate();
        }
    }

    @Override
    public void onNewTabAddedInBackground(int tabNumber) {
        newTabSnackBarController.showNewTabOpenedSnackBar(binding.getRoot(), tabNumber, this);
    }

    // LoadHomeListener

    @Override
    public void updateForwardBackwardNavigation(SecureWebView secureWebView) {
        // Sets only the enabled state of the refresh/cancel button, turning it off on the home
        // page.
        if (secureWebView != null) {
            header.refreshCancel.setEnabled(!TabManager.isHomePage(secureWebView));
        }
    }

    /**
     * Adds a tab at the profile's tab URL or, when the limit is reached, shows the max-tabs
     * dialog.
     */
    @Override
    public void addNewTabAction() {
        if (canAddTab()) {
            addNewTab(mcPreferenceManager.getTabUrl(appSettings));
        } else {
            ViewUtility.showAccessRestrictedDialog(this, getString(R.string.max_tab_reached));
        }
    }

    /**
     * Swaps the shown tab. It clears the container and deactivates the old view, then detaches the
     * new view from any previous parent, because a view can have only one parent. It adds and
     * activates the new view, then updates the tab index, header, URL and restricted-home popup.
     */
    @Override
    public void reOpenTabAction(Activatable activatable) {
        removeAllViews();
        deactivateView();
        webView = (SecureWebView) activatable;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        binding.BrowserView.addView(webView);
        webView.setBrowserController(this);
        webView.activate();
        updateCurrentTabNumber(TabManager.indexOfTabId(webView.getCurrentTabId()));
        updateHeaderTitle(webView.getUrl(), webView.getTitle());
        updateUrl(webView.getUrl(), true);
        RestrictedHomeTracker.INSTANCE.showRestrictedPopupIfNeeded(this, webView.getCurrentTabId());
    }

    @Override
    public void updateCurrentTabNumber(int tabNumber) {
        currentTabPosition = tabNumber;
        TabManager.setCurrentIndex(tabNumber);
        updateTabCountUI();
    }

    /**
     * Changes only the current view reference, without touching the container or the header.
     */
    @Override
    public void updateCurrentITabInstance(Activatable activatable) {
        webView = (SecureWebView) activatable;
    }

    @Override
    public void updateFooterBookmark() {
        if (webView != null) {
            BookmarkUtils.getInstance(this).checkBookmarkState(this, this, webView.getUrl());
        }
    }

    // TabSwitchListener

    @Override
    public void switchToTab(int index) {
        // A tab with no network has no web view yet. A SecureWebView is made with the stored id,
        // TabManager.tabCount is incremented, and after the view is shown its saved URL is loaded.
        // A tab that still has its view is just shown, keeping its page.
        ConnectionState tab = TabManager.getTab(index);
        boolean isEvicted = tab.getNetwork() == null;
        if (isEvicted) {
            SecureWebView view = new SecureWebView(this);
            view.setCurrentTabId(tab.getConnectionType());
            tab.setNetwork(view);
            TabManager.tabCount++;
        }
        reOpenTabAction(tab.getNetwork());
        if (isEvicted) {
            webView.loadUrl(tabsStorage.getTabUrl(tab.getConnectionType()));
        }
    }

    // BookmarksListener

    @Override
    public void removedFromBookmarks() {
        foundInBookmarks(false);
    }

    /**
     * The footer star's activated state shows whether the page is bookmarked. Removing a bookmark
     * and failing to add one both clear it.
     */
    @Override
    public void foundInBookmarks(boolean value) {
        binding.footerParent.setActivated(value);
    }

    @Override
    public void failedToAdd() {
        foundInBookmarks(false);
    }

    @Override
    public void addedToBookmarks() {
        foundInBookmarks(true);
    }

    @Override
    public void removeBookmarkEdit() {
        BookmarkUtils.getInstance(this).dismissDialog();
    }

    @Override
    public void disableBookmarkOption() {
        binding.footerParent.setActivated(false);
    }

    // Menu, home screen and home grid callbacks

    @Override
    public void onDesktopSiteRequested() {
        // Toggles desktop mode, applies the matching user agent and reloads the page under it.
        webView.setDesktopBrowsingEnabled(!webView.isDesktopBrowsingEnabled());
        webView.setUserAgent();
        webView.reloadPage(webView.getUrl());
    }

    /**
     * Requests a pinned launcher shortcut whose id and data are the page URL. It opens
     * SplashActivity with that URL.
     */
    @Override
    public void onAddClicked(@NonNull String label) {
        String url = webView.getUrl();
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, url)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(this, R.mipmap.ic_launcher))
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url), this, SplashActivity.class))
                .build();
        ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
    }

    @Override
    public void loadHomeScreen() {
        loadHomeController.processHomeIconAction(webView, currentTabPosition, webView, this,
                appSettings.getConfig().getCertificates(), tabsStorage, appSettings);
    }

    /**
     * Shows the folder dialog tinted with the tab bar color from the profile's history state.
     */
    @Override
    public void bookmarkPressedFolder(ArrayList<BookmarkEntry> bookmarkEntry, String path, BookmarkListener listener) {
        ViewUtility.showBookmarkFolderDialog(this, bookmarkEntry, path, listener, cacheImageRepository,
                appSettings.getConfig().getHistoryState().getTabBarColor());
    }

    @Override
    public void bookmarkPressed(String path) {
        // A bookmark tap loads in the current tab.
        webView.loadUrl(path);
    }

    /**
     * Both long-press forms show the open/new-tab dialog; this form has no dialog to dismiss.
     */
    @Override
    public void bookmarkLongPress(String path) {
        performLongPress(path, null);
    }

    @Override
    public void bookmarkLongPress(String s, Dialog dialog) {
        performLongPress(s, dialog);
    }
}
