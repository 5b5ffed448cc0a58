package net.quaritor.surf.ui.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.BrowserController;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkStore;
import net.quaritor.surf.models.ConnectionState;
import net.quaritor.surf.models.NewTabOptions;
import net.quaritor.surf.models.TabData;
import net.quaritor.surf.ui.listeners.AddNewTabListener;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.ViewUtility;

import tabs.TabsStorage;

import surf.tabs.TabManager;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

/**
 * General logic implementation for adding a new tab, also adding a new tab in background.
 * View updates are handled via AddNewTabListener.
 */
public class AddNewTabController {

    private Context mContext;
    private AddNewTabListener mListener;

    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();

    public AddNewTabController(Context context, AddNewTabListener addNewTabListener) {
        this.mContext = context;
        this.mListener = addNewTabListener;
    }

    // save current visible view as bitmap into storage, generally bitmap will be shown in tab switcher.
    private String saveTabImage(Context context, SecureWebView secureWebView, int currentTabId) {
        try {
            // The snapshot is saved as "TabImg" plus the tab id plus ".png", so tab 7 writes
            // "TabImg7.png" and a later save for the same id reuses that name.
            return IoUtils.saveBitmap(context, ViewUtility.captureViewBitmap(secureWebView, true, Bitmap.Config.RGB_565), "TabImg" + currentTabId + ".png");
        } catch (Exception e) {
            // Any failure yields an empty path, which is then stored as the tab image, so a failed
            // snapshot never stops the tab from being added.
            logger.error("Exception in [saveTabImage][AddNewTabController] " + e);
            return "";
        }
    }

    /**
     * Adds new tab and shows it on screen(means it is a current active tab)
     *
     * @param url       loading url
     * @param resultMsg message carrying the WebViewTransport for a popup
     * @param isPopup   it's a popup
     * @return string, tab url
     */
    public synchronized String addNewTab(String url, Message resultMsg,
                                    boolean isPopup, BookmarkStore surfBookmarks, TabsStorage tabsStorage,
                                    AppSettings appSettings, int tabPosition, NewTabOptions newTabOptions) {
        String uniqueURL = url;
        // An empty URL or the local home page is swapped for the bookmark store's name only when
        // the store is synced and dirty and the name is non-empty; otherwise the given URL is
        // kept.
        if ("".equals(url) || "file:///android_asset/SurfHome.html".equals(url)) {
            if (surfBookmarks.isSynced()) {
                if (surfBookmarks.isDirty()) {
                    String surfHomePageName = surfBookmarks.getName();
                    if (surfHomePageName != null && !surfHomePageName.equals("")) {
                        uniqueURL = surfHomePageName;
                    }
                }
            }
        }
        // Once 10 or more tabs exist, the entry at index count minus 10 is reset before the new
        // one is added; with 10 tabs that is index 0.
        if (TabManager.tabCount >= 10)
            TabManager.resetTab(TabManager.getTabCount() - 10);
        // detach all previous views
        mListener.removeAllViews();

        // Let previous tab should be deactivated
        mListener.deactivateView();

        // Let create new web-view
        SecureWebView webView = new SecureWebView(mContext, newTabOptions);

        // The view is attached before any content loads.
        mListener.addViewAndUpdateUrl(webView, uniqueURL);
        long tabCursor;
        if (isPopup) {
            webView.setPopup(isPopup);
            // For a popup, resultMsg.obj must be a WebViewTransport; sending the message hands
            // this new view to the requester. Only popups store tabPosition and the Untittle
            // title.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            tabCursor = tabsStorage.insertTab(new TabData(mContext.getString(R.string.Untittle), uniqueURL, "", tabPosition));
        } else {
            // finally load desired url
            if (newTabOptions == null) {
                webView.loadUrl(uniqueURL);
            } else {

                // With options, the data is loaded with uniqueURL as base URL and the view is left
                // invisible here.
                webView.setVisibility(View.INVISIBLE);
                webView.loadDataWithBaseURL(uniqueURL, newTabOptions.getData(), "text/HTML", "UTF-8", null);
            }
            webView.setPopup(isPopup);
            tabCursor = tabsStorage.insertTab(new TabData("", uniqueURL, ""));
        }

        // after successfully added a new tab in storage, register it with TabManager
        int currentTabId = (int) tabCursor;
        // The storage row id is narrowed to int and becomes the tab id used for the view, the
        // ConnectionState and the saved image.
        webView.setCurrentTabId(currentTabId);
        ConnectionState connectionState = new ConnectionState();
        connectionState.setConnectionType(currentTabId);
        connectionState.setNetwork(webView);
        // The tab is appended at the current end of TabManager.
        TabManager.addTab(TabManager.getTabCount(), connectionState);

        //update other placed on screen like url, title,fav image e.g; on top
        mListener.updateToUI(webView, uniqueURL, currentTabId);

        // save current tab's view as image
        tabsStorage.updateTabImage(new TabData(currentTabId, saveTabImage(mContext, webView, currentTabId)));

        // Returns the view's own URL, not uniqueURL.
        return webView.getUrl();
    }

    public synchronized String addNewTabInBackground(String url, Message resultMsg,
                                                     boolean isPopup, BookmarkStore surfBookmarks, TabsStorage tabsStorage,
                                                     AppSettings appSettings, int currentTabPosition, int tabPosition) {
        String uniqueURL = url;
        if (("".equals(url) || "file:///android_asset/SurfHome.html".equals(url))) {
            if (surfBookmarks.isSynced()) {
                if (surfBookmarks.isDirty()) {
                    String surfHomePageName = surfBookmarks.getName();
                    if (surfHomePageName != null && !surfHomePageName.equals("")) {
                        uniqueURL = surfHomePageName;
                    }
                }
            }
        }
        // Same eviction as in addNewTab, except the current tab is never the one reset: with 12
        // tabs index 2 is chosen, or index 3 if the current tab is at 2.
        if (TabManager.tabCount >= 10) {
            int tabCount = TabManager.getTabCount();
            int tabIndex = tabCount - 10;
            if (currentTabPosition == tabIndex) {
                tabIndex = tabCount - 9;
            }
            TabManager.resetTab(tabIndex);
        }
        long tabCursor;
        // Let create new web-view
        SecureWebView webView = new SecureWebView(mContext);
        if (isPopup) {
            webView.setPopup(isPopup);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            tabCursor = tabsStorage.insertTab(new TabData(mContext.getString(R.string.Untittle), uniqueURL, "", tabPosition));
            int currentTabId = (int) tabCursor;
            webView.setCurrentTabId(currentTabId);
        } else {
            tabCursor = tabsStorage.insertTab(new TabData("", uniqueURL, ""));
            int currentTabId = (int) tabCursor;
            webView.setCurrentTabId(currentTabId);
            webView.loadUrl(uniqueURL);
            webView.setPopup(isPopup);
        }

        int currentTabId = (int) tabCursor;
        // after successfully added a new tab in storage, register it with TabManager
        ConnectionState connectionState = new ConnectionState();
        connectionState.setConnectionType(currentTabId);
        connectionState.setNetwork(webView);
        TabManager.addTab(TabManager.getTabCount(), connectionState);

        // The context must implement BrowserController or this cast throws.
        webView.setBrowserController((BrowserController) mContext);
        // The background tab is deactivated so the visible tab stays active.
        webView.deactivate();

        mListener.updateTabCountUI();
        ViewUtility.layoutFullScreenView(mContext, webView);
        // save current tab's view as image
        tabsStorage.updateTabImage(new TabData(currentTabId, saveTabImage(mContext, webView, currentTabId)));

        // The listener is called last, so the id it gets is already stored and registered.
        mListener.onNewTabAddedInBackground(currentTabId);

        return webView.getUrl();

    }


}
