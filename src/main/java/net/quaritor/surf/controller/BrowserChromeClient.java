package net.quaritor.surf.controller;

import callbacks.ActionCallbacks;
import callbacks.InputDialogCallback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.R;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.ui.dialogs.WebHandleDialog;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.utils.BrowserGlobals;

/**
 * Processes UI requests.
 */

public class BrowserChromeClient extends WebChromeClient {

    /* Text input dialog type. */
    private static final int PROMPT_DIALOG_TYPE = 2;
    /* Logger*/
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    /* Web view current client reference */
    private final SecureWebView webView;
    /* Browser controller for current client */
    private BrowserController browserController;
    /* Handle users input  */
    private WebHandleDialog dialog;
    /* client application session cache */
    private AppSettings session;

    /**
     * Constructor.
     *
     * @param webView web view current client reference
     * @param session client application session
     */
    public BrowserChromeClient(final SecureWebView webView, AppSettings session) {
        // setBrowserController must be called before WebView delivers callbacks, because
        // browserController is used without a null check.
        this.webView = webView;
        this.session = session;
    }

    /**
     * Clear dialog link.
     */
    private void clearDialog() {
        dialog = null;
    }

    /**
     * Dismiss dialog.
     */
    public void dismissDialog() {
        // A local copy keeps the null check and isShowing on the same reference.
        final Dialog dialog = this.dialog;
        if (dialog == null) {
            return;
        }

        if (dialog.isShowing()) {
            this.dialog.dismiss();
        }

        // The reference is cleared even when the dialog was not showing, so a second call returns
        // early.
        clearDialog();
    }

    /**
     * Set browser controller.
     *
     * @param browserController browser controller
     */
    public void setBrowserController(final BrowserController browserController) {
        this.browserController = browserController;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCloseWindow(WebView window) {
        // This closes the tab of the view this client was built for, not the window argument.
        browserController.closeTab(webView.getCurrentTabId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean dialog, boolean userGesture, Message resultMsg) {

        // With popup blocking on, only gesture-triggered windows open. Returning false tells
        // WebView no window was created. Returning true commits to handling resultMsg, which
        // openNew receives.
        if (session.getConfig().getBrowserConfig().isPopupsDisabled()) {
            if (!userGesture) {
                return false;
            }
            browserController.openNew(webView, dialog, userGesture, resultMsg);
        } else {
            browserController.openNew(webView, dialog, userGesture, resultMsg);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress is ignored until a configuration is loaded.
        if (session.getConfig() != null) {
            webView.update(newProgress);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        webView.update(view.getTitle(), view.getUrl(), icon);
        super.onReceivedIcon(view, icon);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        webView.update(view, title, true);
    }

    /**
     * Stores the touch icon url.
     * {@inheritDoc}
     */
    @Override
    public void onReceivedTouchIconUrl(final WebView webView, final String url, final boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);

        this.webView.setTouchIconUrl(url);
        logger.verbose("WEBVIEW TOUCH ICON " + url);
    }

    /**
     * Callback function for JavaScript confirm prompt.
     *
     * @param webView web view context
     * @param url     page to load
     * @param message text message to display
     * @param result  confirm result
     * @return true (call back invoked)
     */
    @Override
    public boolean onJsConfirm(final WebView webView, final String url, final String message, final JsResult result) {
        // Dialogs use the current global context rather than the WebView's own.
        final Context context = BrowserGlobals.getCurrentContext();
        final ActionCallbacks actionCallbacks = new ActionCallbacks() {
            // Primary cancels and secondary confirms, so the page's confirm() returns false or
            // true. The page waits until one of them is called.
            @Override
            public void onPrimary() {
                result.cancel();
            }

            @Override
            public void onSecondary() {
                result.confirm();
            }
        };
        // Each dialog replaces the stored reference, so dismissDialog reaches only the latest one.
        dialog = new WebHandleDialog(context, 1);
        dialog.showAlertWebHandleDialog(context.getString(R.string.title_dialog_alert), message, false, actionCallbacks);

        // Returning true means this app shows the dialog and WebView shows none of its own.
        return true;
    }

    /**
     * JavaScript alert.
     *
     * @param view       web view context
     * @param url        url to process
     * @param message    text message to display
     * @param jsResultsC button result
     * @return true (call back invoked)
     */
    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult jsResultsC) {
        final Context context = BrowserGlobals.getCurrentContext();

        final ActionCallbacks actionCallbacks = new ActionCallbacks() {
            // Here only the secondary action releases the page's alert().
            @Override
            public void onPrimary() {
                // NOOP
            }

            @Override
            public void onSecondary() {
                jsResultsC.confirm();
            }
        };
        dialog = new WebHandleDialog(context, 1);
        dialog.showAlertWebHandleDialog(context.getString(R.string.title_dialog_alert), message, true, actionCallbacks);

        return true;
    }

    /**
     * Javascript input callback.
     *
     * @param webView       web view context
     * @param url           url to handle
     * @param message       text to display
     * @param predefinedVal predefined value
     * @param jsResult      js callback result
     * @return true (call back invoked)
     */
    @Override
    public boolean onJsPrompt(final WebView webView, final String url, final String message,
                              final String predefinedVal, final JsPromptResult jsResult) {
        final Context preferences = BrowserGlobals.getCurrentContext();
        final InputDialogCallback jsPromtCallбек = new InputDialogCallback() {
            @Override
            public void onConfirm(String inputText) {
                // The entered text becomes the return value of the page's prompt(); cancel makes
                // it return null.
                jsResult.confirm(inputText);
            }

            @Override
            public void onCancel() {
                jsResult.cancel();
            }
        };
        dialog = new WebHandleDialog(preferences, PROMPT_DIALOG_TYPE);
        dialog.showInputBoxDialog(preferences.getString(R.string.title_dialog_alert), jsPromtCallбек, message, predefinedVal);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHideCustomView() {
        browserController.onHideCustomView();
    }

    /**
     * Configures custom view.
     * @param view custom view.
     * @param callback callback for custom view.
     */
    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        browserController.onShowCustomView(view, callback);
    }

    /**
     * Program defined actions before permission set.
     *
     * @param origin   URL
     * @param callback input permission
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {

        // Geolocation goes to the view's own controller rather than browserController.
        webView.getSecureBrowserController().geoLocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * Request permission.
     *
     * @param request permission to request.
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // The request is stored before passPermission runs, so it is already available to whatever
        // passPermission starts.
        BrowserGlobals.setPendingPermissionRequest(request);
        webView.passPermission();
    }

    /**
     * @param filePathCallback file path call back.
     * @param fileChooserParams file chooser params.
     * @return true after file chooser
     */
    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        // File inputs that ask for capture go to the camera chooser. Returning true means the
        // controller must eventually deliver a result through filePathCallback.
        if (fileChooserParams.isCaptureEnabled()) {
            this.webView.getSecureBrowserController().showCameraFileChooser(filePathCallback);
        } else {
            this.webView.getSecureBrowserController().showFileChooser(filePathCallback);
        }
        return true;
    }
}
