/*
 * Loads the home page into the given tab's web view and records it in tab storage. When the
 * bookmark store is both synced and dirty, its name is loaded as the URL; otherwise the bundled
 * home asset is loaded. After loading, either branch hands the view to the listener and refreshes
 * navigation buttons. A null webview makes the call do nothing.
 */
package net.quaritor.surf.ui.controller;

import android.content.Context;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.Activatable;
import net.quaritor.surf.controller.BrowserController;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkStore;
import net.quaritor.surf.models.TabData;
import net.quaritor.surf.ui.listeners.LoadHomeListener;
import net.quaritor.surf.ui.views.SecureWebView;

import tabs.TabsStorage;

import surf.tabs.TabManager;

/**
 * Controller that implements the logic when user load home view for specific tab
 */

public class LoadHomeController {

    private Context mContext;
    private LoadHomeListener mListener;

    public LoadHomeController(Context context, LoadHomeListener loadHomeListener) {
        this.mContext = context;
        this.mListener = loadHomeListener;
    }

    // When home button is clicked, we show user's bookmark url or local ("file:///android_asset/SurfHome.html")
    public void processHomeIconAction(SecureWebView webview, int currentTabPosition, Activatable activity, BrowserController browserController, BookmarkStore surfBookmarks, TabsStorage tabsStorage, AppSettings appSettings) {

        // Both flags must be true; if either is false, the bundled home page is used even when a
        // bookmark name exists.
        if (surfBookmarks.isSynced() && surfBookmarks.isDirty()) {
            if (webview != null) {
                webview.loadUrl(surfBookmarks.getName());
                // Storage is written only when the view reports a non-empty URL; otherwise the
                // stored tab entry stays as it was.
                if (webview.getUrl() != null && !webview.getUrl().isEmpty()) {
                    // The storage id is looked up from the tab's position through TabManager.
                    int currentTabId = TabManager.getTabId(currentTabPosition);
                    tabsStorage.updateTabUrl(new TabData(currentTabId, webview.getTitle(), webview.getUrl()));

                }

                mListener.updateCurrentITabInstance(webview);
                // update forward backward button state
                mListener.updateForwardBackwardNavigation(webview);
            }
        } else {

            if (webview != null) {
                webview.loadUrl("file:///android_asset/SurfHome.html");
                // Unlike the bookmark branch, storage is updated every time, using the fixed home
                // title and asset URL instead of the view's values.
                int currentTabId = TabManager.getTabId(currentTabPosition);
                tabsStorage.updateTabUrl(new TabData(currentTabId, mContext.getString(R.string.home_tittle), "file:///android_asset/SurfHome.html"));

                mListener.updateCurrentITabInstance(webview);
                // update forward backward button state
                mListener.updateForwardBackwardNavigation(webview);
            }
        }
    }


}
