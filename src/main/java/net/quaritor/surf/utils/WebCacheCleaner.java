/*
 * clearAll clears browser data in a fixed order: cookies through the listener, then WebView form
 * data, HTTP auth credentials and the cache, then client certificate choices, and finally web
 * storage through the listener. A WebView is created to clear the cache, so clearAll must run on
 * the UI thread, which Android requires for WebView.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class WebCacheCleaner {
    private final  AppHelper listener;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    
    private Context context;

    public WebCacheCleaner(Context context,AppHelper listener) {
        this.context = context;
        this.listener = listener;
    }

    private void clearWebViewData() {
        WebViewDatabase webStorage = WebViewDatabase.getInstance(context);
        webStorage.clearFormData();
        webStorage.clearHttpAuthUsernamePassword();
        WebView webview = new WebView(context);
        // The argument true also removes the cache files on disk, not only those in memory.
        webview.clearCache(true);

    }

    private void clearClientCertPreferences() {
        logger.info("[ClearWebCache][clearClientCertPreferences] clearClientCertPreferences performed", false);
        // With a null callback, nothing is notified when the clearing finishes.
        WebView.clearClientCertPreferences(null);
    }

    private void runStartCallback() {
        listener.clearCookies();
    }

    private void runEndCallback() {
        listener.clearWebStorage();
    }

    public void clearAll() {
        runStartCallback();
        clearWebViewData();
        clearClientCertPreferences();
        runEndCallback();
    }

}
