package net.quaritor.surf.controller;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.quaritor.surf.models.NewTabOptions;
import net.quaritor.surf.ui.views.SecureWebView;

/**
 * WebViews controller.
 *
 */
public interface BrowserController {
    /**
     * Initializes ValtaLor.
     */
    void initializeValtaLor();

    /**
     * Add new tab with url.
     * @param url associated url.
     * @param resultMsg associated result msg.
     * @param isNewTab true if new tab needs to be created.
     */
    void addNewTabWithUrl(String url, Message resultMsg, boolean isNewTab);

    /**
     * Add new tab with options.
     * @param url associated url.
     * @param resultMsg associated result msg.
     * @param isNewTab true if new tab needs to be created.
     * @param newTabOptions associated NewTabOptions.
     */
    void addNewTabWithUrl(String url, Message resultMsg, boolean isNewTab, NewTabOptions newTabOptions);

    /**
     * Clears the redirect loop data.
     * @param isRedirectLoop true if redirect loop data needs be cleared.
     */
    void clearRedirectLoopData(boolean isRedirectLoop);

    /**
     * Close specific tab based on tabId.
     * @param tabId associated tabId.
     */
    void closeTab(int tabId);

    /**
     * @param tabId associated tabId.
     * @param positionIndex associated position index.
     */
    void closeTab(int tabId, int positionIndex);

    /**
     * @param url associated url.
     * @param bitmap associated bitmap.
     */
    void updateHeaderIcon(String url, Bitmap bitmap);

    /**
     * @param url associated url.
     */
    void updateHomeIcon(String url);

    /**
     * @param url associated url.
     * @param title associated title.
     */
    void updateHeaderTitle(String url, String title);

    /**
     * Update url.
     * @param url associated url.
     * @param isUpdateLayout true if layout needs to be updated.
     */
    void updateUrl(String url, boolean isUpdateLayout);

    /**
     * Update progress.
     * @param progress associated progress.
     */
    void updateProgress(int progress);

    /**
     * @param id associated id.
     * @param url associated url.
     * @param title associated title.
     * @param bitmap associated bitmap.
     */
    void updateBookmarks(int id, String url, String title, Bitmap bitmap);

    /**
     * @param url associated url.
     */
    void processPageLoadAction(String url);

    /**
     * @param resultMsg associated result Msg.
     * @param webView webView class.
     * @param dialog if result msg should open dialog.
     * @param isUserGesture true if triggered by a user gesture.
     */
    void openNew(WebView webView, boolean dialog, boolean isUserGesture, Message resultMsg);

    /**
     * Handles error received.
     * @param errorCode associated error code.
     * @param applicableUrl associated url.
     */
    void onErrorReceived(String errorCode, String applicableUrl);

    /**
     * Enable SwipeToRefresh.
     * @param enable true if swipe to refresh need to be enabled.
     */
    void enableSwipeToRefresh(boolean enable);

    /**
     * Auto refresh.
     * @param enable true if auto refresh needs to be enabled.
     */
    void autoRefresh(boolean enable);

    /**
     * Open camera file chooser
     * @param uploadMsgs associated uploadMsgs.
     */
    void showCameraFileChooser(ValueCallback<Uri[]> uploadMsgs);

    /**
     * Open file chooser.
     * @param uploadMsgs associated uploadMsgs.
     */
    void showFileChooser(ValueCallback<Uri[]> uploadMsgs);

    /**
     * Show custom error message.
     * @param webView associated webView.
     * @param url associated url.
     * @param description associated description.
     * @param isMainFrameError true if it is MainFrameError.
     */
    void showCustomErrorMessage(SecureWebView webView, String url, String description, boolean isMainFrameError);

    /**
     * reload page from background thread.
     */
    void reloadPageFromBackgroundThread();

    /**
     * View geo location permission handle.
     */
    void permissionHandle();

    /**
     * show protocols handle.
     * @param uri uri of protocol to be handled outside webview
     */
    void protocolHandle(Uri uri);

    /**
     * @param url associated url.
     */
    void handleProtocolFromPageFinish(String url);

    /**
     * @param url associated url.
     * @param callback geolocation permission callback.
     */
    void geoLocationPermissionsShowPrompt(String url, GeolocationPermissions.Callback callback);

    /**
     * Perform long press
     *
     * @param webViewImgUrl URL of image associated with web view
     * @param webHandleDialog associated dialog.
     */
    void performLongPress(String webViewImgUrl, Dialog webHandleDialog);

    /**
     * Stops pull to refresh.
     */
    void stopPullToRefresh();

    /**
     * Sets the soft input mode.
     *
     */
    void setSoftInputMode();

    /**
     * On HideCustomView
     */
    void onHideCustomView();

    /**
     * on Show Custom View
     *
     * @param view associated view.
     * @param callback associated callback.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * Scrolling method.
     *
     * @param scrollY associated scrollY.
     */
    void onScrolling(int scrollY);

    /**
     * @param currentTabId associated tab id.
     * @param url associated url.
     * @param pageTitle associated pageTitle.
     * @param isProceeded associated flag.
     */
    void updateTabDetailsOnPageFinish(int currentTabId, String url, String pageTitle, boolean isProceeded);

    /**
     * Perform update for Tab title
     *
     * @param uriToLoad associated uri.
     * @param urlTabId associated tab id.
     */
    void updateTabTitleOnPageStarted(String uriToLoad, int urlTabId);

    /**
     * Handles a client certificate request.
     *
     */
    void handleClientCertRequest();

    /**
     * Handle redirects
     *
     */
    void handleRedirects();
}
