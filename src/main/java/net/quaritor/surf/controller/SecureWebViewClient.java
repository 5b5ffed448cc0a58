/*
 * Routes every navigation, page lifecycle event, error and authentication challenge of one
 * SecureWebView through the app's settings, URL filter, proxy policy and analytics objects.
 * shouldOverrideUrlLoading sends non-empty URLs to shouldLoadUrl, which handles blank, home, file,
 * data and other non-web schemes itself and then chooses a proxy setup before handing web URLs to
 * handleUrl and loadUrlIfAllowed for filtering and rewriting. The page start and finish callbacks
 * update tab state, install print hooks and per-site scripts, and copy localStorage tokens into
 * the authHeaders map, while HTTP auth stores encoded credentials in hostCredentials. The lastUrl
 * field links handleUrl to the delayed isBlockedHost check. A disabled network short-circuits
 * loading, error reporting and resource requests.
 */
package net.quaritor.surf.controller;

import callbacks.ActionCallbacks;
import callbacks.UrlCallbacks;
import callbacks.ValueCallbacks;

import analytics.AnalyticsConstants;
import analytics2.AnalyticsManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.quaritor.surf.R;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.encryption.EncryptionUtil;
import net.quaritor.surf.managers.FileReadingManager;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.EncodedCredentials;
import net.quaritor.surf.models.ProxyConfig;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.dialogs.WebHandleDialog;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.urlfiltering.UrlFilterManager;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.NetworkUtils2;
import net.quaritor.surf.utils.ProxySettings;
import net.quaritor.surf.utils.ViewUtility;
import net.quaritor.surf.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one dialog reference at a time, so each new dialog replaces the field and dismissDialog
 * only reaches the most recent one.
 */
public class SecureWebViewClient extends WebViewClient {

    private final SecureWebView webView;
    private final Context context;
    private final NetworkUtils2 connectivity;
    private final ProxyPolicyImpl intranetChecker;
    /**
     * Set by handleUrl when the proxy rules enable TLS, and cleared by isBlockedHost. While it
     * equals the page URL, the delayed block check skips that page. It can also be set from
     * outside through setLastUrl.
     */
    private String lastUrl = "";
    private AppSettings settings;
    private EventLogger messenger;
    private AnalyticsManager history;
    private WebHandleDialog dialog;
    private final Context appContext;
    private FileReadingManager scriptLoader;
    /**
     * Holds the script text gathered for the current page. onPageStarted resets it before
     * loadScripts, and the whole text is evaluated again each time another script arrives.
     */
    private String pendingScript = "";
    /**
     * Both maps are taken from settings once, at construction, and are keyed by host. This class
     * only adds entries, or replaces the entry for a host.
     */
    private HashMap<String, EncodedCredentials> hostCredentials;
    private HashMap<String, String> authHeaders;
    private EncryptionUtil cipher;
    private UrlUtils urlUtils;
    private AppHelper browserUtils;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private static final int SIGN_IN_DIALOG_TYPE = 2;
    // JSON.stringify result of an empty localStorage
    private static final String EMPTY_LOCAL_STORAGE = "\"{}\"";

    /**
     * context and appContext both hold the view's own context. The settings maps are read here
     * once, so settings must already contain them.
     */
    public SecureWebViewClient(SecureWebView webView, AppSettings settings, EventLogger messenger, NetworkUtils2 connectivity, AnalyticsManager history, FileReadingManager scriptLoader, EncryptionUtil cipher, UrlUtils urlUtils, AppHelper browserUtils) {
        this.context = webView.getContext();
        this.webView = webView;
        this.appContext = context;
        intranetChecker = ProxyPolicyImpl.getInstance();
        this.settings = settings;
        this.messenger = messenger;
        this.connectivity = connectivity;
        this.hostCredentials = settings.getSettingMap();
        this.authHeaders = settings.getStringMap();
        this.history = history;
        this.scriptLoader = scriptLoader;
        this.cipher = cipher;
        this.urlUtils = urlUtils;
        this.browserUtils = browserUtils;
    }

    private void clearDialog() {
        dialog = null;
    }

    private boolean isBlockedHost(String url) {
        try {

            if (!url.equals(lastUrl)) {
                String protocol = urlUtils.getScheme(url);
                // Passes when the proxy is off, or when it is on but this URL is not one it
                // routes.
                if (("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) && (!settings.getConfig().isProxyActive() || !intranetChecker.shouldProxy(url, settings))) {
                    lastUrl = "";
                    if (!UrlFilterManager.getInstance().canProcessUrl(url)) {
                        messenger.logInfo(appContext.getString(R.string.access_blocked) + " " + url, LogDestination.SEND_TO_MC);
                        webView.onBlockedSiteFound(url);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            logger.logException("Exception:", e, true);
        }
        return false;
    }

    /**
     * Applies the URL filter only when the proxy rules enable TLS, and sets lastUrl so the delayed
     * isBlockedHost check skips this URL. Allowed URLs continue to loadUrlIfAllowed. Rejected URLs
     * are logged, reported to the view and consumed by returning true. URLs that are not browsable
     * fall back to the default WebViewClient decision.
     */
    private boolean handleUrl(WebView view, String url) {
        if (urlUtils.isBrowsableUrl(url)) {
            ProxyConfig proxyConfig = settings.getConfig().getProxyRules();
            if (proxyConfig.isTlsEnabled()) {
                lastUrl = url;
                boolean isAllowed = UrlFilterManager.getInstance().canProcessUrl(url);
                if (proxyConfig.isBypassLocal()) {
                    if (isAllowed) {
                        return loadUrlIfAllowed(view, url);
                    } else {
                        messenger.logInfo(context.getString(R.string.access_blocked) + " " + url, LogDestination.SEND_TO_MC);
                        webView.urlBlocked(url);
                        return true;
                    }
                } else {
                    if (isAllowed) {
                        return loadUrlIfAllowed(view, url);
                    } else {
                        webView.urlBlocked(url);
                        messenger.logInfo(context.getString(R.string.access_blocked) + " " + url, LogDestination.SEND_TO_MC);
                        return true;
                    }
                }
            } else {
                return loadUrlIfAllowed(view, url);
            }
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    // Loads the rewritten URL on the main thread when it differs from the requested one
    private boolean loadUrlIfAllowed(WebView view, String url) {
        String targetUrl;
        // Unless safe search is disabled, the URL is passed through rewriteUrl.
        if (!settings.getConfig().getBrowserConfig().isSafeSearchDisabled()) {
            targetUrl = urlUtils.rewriteUrl(url);
        } else {
            targetUrl = url;
        }
        // If the rewrite changed nothing (ignoring case), the default decision lets WebView load
        // the URL itself. Otherwise the original navigation is cancelled by returning true and the
        // rewritten URL is loaded instead.
        if (targetUrl.equalsIgnoreCase(url)) {
            return super.shouldOverrideUrlLoading(view, targetUrl);
        }
        final String rewrittenUrl = targetUrl;
        // The load is posted to the main looper, so it runs after this callback has returned true
        // and the original navigation has been dropped.
        new Handler(Looper.getMainLooper()).post(() -> view.loadUrl(rewrittenUrl));
        return true;
    }

    /**
     * Called from both shouldInterceptRequest overloads, which WebView runs off the main thread. A
     * URL that matches the prefix (compared in lower case) is written to the view's
     * outlookAttachmentUrl field through a main-looper post.
     */
    private void captureOutlookAttachment(WebView view, String url) {
        if (url != null && url.toLowerCase().startsWith("https://attachments.office.net/owa")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                setOutlookAttachmentUrl(url);
            });
        }
    }

    private void setOutlookAttachmentUrl(String outlookAttachmentUrl) {
        webView.outlookAttachmentUrl = outlookAttachmentUrl;
    }

    /**
     * Removes any earlier entry for the host before encoding. If encode returns null, or encoding
     * throws, the old entry is gone and nothing takes its place.
     */
    private void storeAuthToken(String host, String username, String password) {
        try {
            if (hostCredentials.containsKey(host)) {
                logger.logDebug("removing previously stored host: host" + host, true);
                hostCredentials.remove(host);
            }

            EncodedCredentials credentials = new EncodedCredentials().encode(username, password, cipher);
            if (credentials != null) {
                hostCredentials.put(host, credentials);
            }

        } catch (UnsupportedEncodingException e) {
            logger.logStatus("UnsupportedEncodingException: " + e.getCause(), true);
        }

    }

    /**
     * Unless SSL warnings are disabled or the settings are locked, shows a dialog whose primary
     * action cancels the load and whose secondary action proceeds. Otherwise the load proceeds
     * without asking.
     */
    private void showSslWarning(String message, SslErrorHandler handler) {
        final Context context = BrowserGlobals.getCurrentContext();
        if (!settings.getConfig().getBrowserConfig().isInvalidSslCertificateWarningsDisabled() && !settings.isLocked()) {
            ActionCallbacks callbacks = new ActionCallbacks() {
                @Override
                public void onPrimary() {
                    handler.cancel();
                }

                @Override
                public void onSecondary() {
                    handler.proceed();
                }
            };
            dialog = new WebHandleDialog(this.context, 3);
            dialog.showAlertInvalidSslDialog(context.getString(R.string.dialog_title_warning), message, false, callbacks);
        } else {
            handler.proceed();
        }
    }

    /**
     * Tests each key, lower-cased, as a one-element pattern set against the URL and joins the
     * script URL lists of every key that matches. A null map gives an empty list. Keys come from a
     * HashMap, so the order of the joined scripts is unspecified.
     */
    private List<String> findMatchingScripts(HashMap<String, List<String>> scriptMap, String currentUrl) {
        List<String> scriptUrls = new ArrayList();
        if (scriptMap != null) {
            Iterator iterator = scriptMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Set<String> singleUrl = new HashSet();
                singleUrl.add(key.toLowerCase());
                if (UrlFilterManager.getInstance().matchesUrlList(singleUrl, currentUrl)) {
                    scriptUrls.addAll(scriptMap.get(key));
                }
            }
        }
        return scriptUrls;
    }

    /**
     * Starts the reader only when some script matches. Every callback path calls clearIfCompleted.
     */
    private void loadScripts(String url) {
        List<String> scriptUrls = findMatchingScripts(settings.getConfig().getCookieStore().getValuesByKey(), url);
        if (!scriptUrls.isEmpty()) {
            scriptLoader.startReading(new UrlCallbacks() {
                @Override
                public void onUrlChanged(String script) {
                    logger.logStatus("Script loaded successfully" + script, true);
                    // Because the text accumulates, earlier scripts run again each time a new one
                    // arrives. With scripts A and B, A runs first and then A+B runs.
                    pendingScript += script;
                    webView.evaluateJavascript(pendingScript, null);
                    scriptLoader.clearIfCompleted();
                }

                @Override
                public void onStart() {
                    logger.logMessage("[SecureWebViewClient][UrlScriptLoadingCallback][onCancelled]");
                    scriptLoader.clearIfCompleted();
                }

                @Override
                public void onStop() {
                    logger.logStatus("Script loading failed", true);
                    scriptLoader.clearIfCompleted();
                }
            }, scriptUrls);
        }

    }

    // Reads bearer tokens from the page's localStorage and stores them per host
    private void injectLocalStorageToken() {
        // evaluateJavascript returns its result JSON-encoded, so the stringified storage arrives
        // as a quoted string with escaped inner quotes.
        webView.evaluateJavascript("(function() { return JSON.stringify(localStorage); })();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!value.equals(EMPTY_LOCAL_STORAGE)) {
                    // Removing the outer quotes and then every backslash turns
                    // "{\"token\":\"abc\"}" into {"token":"abc"}, which stores "Bearer abc" for
                    // the page's host.
                    value = value.substring(1, value.length() - 1);
                    value = value.replace("\\", "");
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        if (jsonObject.has("token")) {
                            String token = jsonObject.getString("token");
                            authHeaders.put(ViewUtility.extractHost(webView.getUrl(), true), "Bearer " + token);
                        }
                        // Checked after token, so when both keys exist the access_token value
                        // overwrites the header for that host.
                        if (jsonObject.has("access_token")) {
                            String token = jsonObject.getString("access_token");
                            authHeaders.put(ViewUtility.extractHost(webView.getUrl(), true), "Bearer " + token);
                        }
                    } catch (JSONException exception) {
                        logger.logException("JSONException:", exception, false);
                    } catch (Exception exception) {
                        logger.logException("Exception:", exception, true);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when no dialog exists. It dismisses the dialog only if it is still showing, and
     * always drops the reference.
     */
    public void dismissDialog() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        clearDialog();
    }

    /**
     * Returns true when this client has handled, redirected or blocked the URL, and false when
     * WebView should load it itself. Blank and home URLs are consumed with no further action.
     * Non-web schemes split three ways: file URLs load only for htm, html, xml or txt (others show
     * a toast and load about:blank), base64 HTML data URLs are recorded and left to WebView, and
     * anything else opens through openUrl when connected.
     */
    public boolean shouldLoadUrl(WebView view, String url) {
        webView.setCustomError(false);
        this.webView.handleRedirects();
        if ("about:blank".equals(url)) {
            return true;
        } else {
            if ("file:///android_asset/SurfHome.html".equals(url)) {
                return true;
            }


            // Custom attributes are replaced before any scheme check, so every test below sees the
            // final URL.
            url = CommonUtils.replaceCustomAttributes(this.settings, url);
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("file://")) {
                    String temp = url.toLowerCase();
                    if (temp.endsWith(".htm") || temp.endsWith(".html") || temp.endsWith(".xml") || temp.endsWith(".txt")) {
                        this.webView.loadUrl(url);
                        return true;
                    }

                    ViewUtility.showToastOnMainThread(appContext, appContext.getString(R.string.file_format_not_supported));
                    this.webView.loadUrl("about:blank");
                    return true;
                }

                if (url.startsWith("data:text/html;base64")) {
                    this.history.startVisit(url);
                    return false;
                }

                if (this.connectivity.isNetworkConnected()) {
                    this.browserUtils.openUrl(this.appContext, url, this.webView.getSecureBrowserController());
                    this.history.startVisit(url);
                    this.history.onPageFinished(url);
                    return true;
                }
                // When offline, an unknown scheme is left to WebView.
                return false;
            } else {
                // Web URLs update the view's URL first. On a disabled network the custom error is
                // shown and the load is consumed.
                this.webView.updateUrl(url);
                if (this.connectivity.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, this.settings)) {
                    this.webView.showCustomErrorMessage(url, false);
                    return true;
                }

                // When connected, these hosts open through openUrl instead of this view. When
                // offline they fall through to the normal path below.
                if (url.startsWith("https://maps.google.") || url.startsWith("http://maps.google.") || url.startsWith("https://earth.google.") || url.startsWith("http://earth.google.") || url.startsWith("http://play.google.com") || url.startsWith("https://play.google.com")) {
                    if (this.connectivity.isNetworkConnected()) {
                        this.history.startVisit(url);
                        this.history.onPageFinished(url);
                        this.browserUtils.openUrl(this.appContext, url, this.webView.getSecureBrowserController());
                        return true;
                    }
                } else if (url.contains("ultipro.com")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    this.appContext.startActivity(intent);
                    return true;
                }
            }

            boolean result;
            // With the proxy active, URLs it routes mark the page as intranet, apply the
            // configured proxy and go to loadUrlIfAllowed without the filter. Other URLs get a new
            // SessionState proxy setup and take the filtered handleUrl path.
            if (this.settings.getConfig().isProxyActive()) {
                if (this.intranetChecker.shouldProxy(url, this.settings)) {
                    this.webView.setIntranetPage(true);
                    ProxySettings.setupProxy(this.webView, this.settings.getConfig());
                    if (this.webView.isForeground()) {
                        this.history.startVisit(url);
                    }

                    return this.loadUrlIfAllowed(view, url);
                }

                this.webView.setIntranetPage(false);
                ProxySettings.setupProxy(this.webView, new SessionState());
                result = this.handleUrl(view, url);
                // Visits are recorded only for the foreground tab. When the navigation was
                // consumed, the visit is marked finished at once.
                if (this.webView.isForeground()) {
                    this.history.startVisit(url);
                    if (result) {
                        this.history.onPageFinished(url);
                    }
                }

                return result;
            } else {
                result = this.handleUrl(view, url);
                if (this.webView.isForeground()) {
                    this.history.startVisit(url);
                    if (result) {
                        this.history.onPageFinished(url);
                    }
                }

                return result;
            }
        }
    }

    public String getLastUrl() {
        return this.lastUrl;
    }

    /**
     * Asks whether to resend form data. The primary action sends dontResend and the secondary
     * sends resend, so each choice answers WebView with one of the two messages.
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, final Message resend) {
        final Context context = BrowserGlobals.getCurrentContext();
        ActionCallbacks callbacks = new ActionCallbacks() {
            @Override
            public void onPrimary() {
                dontResend.sendToTarget();
            }

            @Override
            public void onSecondary() {
                resend.sendToTarget();
            }
        };


        dialog = new WebHandleDialog(context, 1);
        dialog.showAlertWebHandleDialog(context.getString(R.string.dialog_title_resubmission), context.getString(R.string.dialog_content_resubmission), false, callbacks);
    }

    @Override
    public void onLoadResource(WebView view, String url) {

        // Fit the Outlook web page into the display width
        if (url.startsWith("https://outlook.office") && ViewUtility.isLargeScreen(context)) {
            // Sets the viewport width to the screen width and the initial scale to clientWidth
            // divided by that width. For example, clientWidth 1280 on a 1600-pixel screen gives a
            // scale of 0.8.
            String script = "document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=" + ViewUtility.getScreenWidth() + "px, initial-scale=' + (document.documentElement.clientWidth / " + ViewUtility.getScreenWidth() + "));";
            view.evaluateJavascript(script, null);
        }
    }

    /**
     * Analytics, pull-to-refresh and history updates run before the settings check. Everything
     * after the check needs a config to be present.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        history.onPageLoaded(url);
        webView.stopPullToRefresh();

        if (settings.getConfig() == null) {
            return;
        }

        webView.logHistory(url);

        // new Handler() binds to the main looper that delivers WebViewClient callbacks. After one
        // second the block check reads the view's URL at that moment, which may differ from url.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBlockedHost(webView.getUrl());
            }
        }, 1000L);

        webView.updateHomeIcon(url);
        webView.setAutoRefreshTimer(true);

        if ("file:///android_asset/SurfHome.html".equals(url) || "about:blank".equals(url)) {
            webView.processPageLoadAction(url);
        }

        String title;
        boolean shouldShowCustomError = false;
        // File pages refresh the view with their current title.
        if (url.startsWith("file://")) {
            title = view.getTitle();
            if ("file:///android_asset/SurfHome.html".equals(title) && !"file:///android_asset/SurfHome.html".equals(view.getUrl())) {
                view.getUrl();
            }

            webView.update(view, view.getTitle(), false);
        }

        // The home page never shows the custom error. Other pages show it when they are data:text
        // URLs or when WebView's built-in offline title appears.
        if ("file:///android_asset/SurfHome.html".equals(url)) {
            shouldShowCustomError = false;
        } else {
            shouldShowCustomError = url.startsWith("data:text/");
            title = view.getTitle();
            if ("Webpage not available".equals(title) || "Web page not available".equals(title)) {
                shouldShowCustomError = true;
            }
        }
        if (webView.isForeground()) {
            webView.getSecureBrowserController().handleProtocolFromPageFinish(url);
        }

        // The token copy runs for every finished page, error pages included.
        injectLocalStorageToken();
        if (!shouldShowCustomError) {
            // Non-home pages on a disabled network show the error and return early, which also
            // skips print.
            if (!webView.isHomePageUrl(url) && connectivity.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, settings)) {
                webView.showCustomErrorMessage(url, true);
                return;
            } else {
                // Images are switched back on if they were off. The foreground tab redraws at
                // once; background tabs use postInvalidate, which only schedules the redraw.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                webView.updateUrlAndCapture(url);
                webView.getSecureBrowserController().updateTabDetailsOnPageFinish(webView.getCurrentTabId(), url, view.getTitle(), webView.isForeground());
                if (webView.isForeground()) {
                    webView.invalidate();
                } else {
                    webView.postInvalidate();
                }
            }
        }

        webView.print();
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    /**
     * Print hooks are installed only when printing is allowed. Per-site scripts load only when the
     * cookie store exists and is enabled, and pendingScript is reset first so text from the
     * previous page is not run again.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        history.onPageStarted(url);
        if (!settings.getConfig().getBrowserConfig().isPrintDisabled()) {
            // Redirects page calls to window.print to the JavaScript interface named android.
            view.evaluateJavascript("javascript:window.print = function() { android.print(); }", null);
            String jsInject = CommonUtils.loadJavascriptAsset(context, "iframe-print-script.js");
            if (jsInject != null) {
                view.evaluateJavascript(jsInject, null);
            }
        }

        String title = view.getTitle();
        webView.updateTabUrl(url);
        webView.getSecureBrowserController().setSoftInputMode();
        webView.updateHomeIcon(url);
        webView.updateTabTitleOnPageStarted(url);
        webView.processPageLoadAction(url);
        webView.setAutoRefreshTimer(false);

        if (settings.getConfig().getCookieStore() == null || !settings.getConfig().getCookieStore().isEnabled()) {
            return;
        }
        pendingScript = "";
        loadScripts(url);
    }

    /**
     * Stores the request globally for the controller to finish later. Nothing here proceeds with
     * it or cancels it.
     */
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        BrowserGlobals.setPendingClientCertRequest(request);
        webView.getSecureBrowserController().handleClientCertRequest();
    }

    /**
     * On a disabled network errors are ignored, because shouldInterceptRequest already answers
     * every request with an empty page. Otherwise the error code goes to analytics and the view is
     * told about the error.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        logger.logMessage("Error Occurred URL: " + view.getUrl() + "Error: " + error.getDescription());
        if (connectivity.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, settings)) {
            return;
        }
        history.sendErrorEvent(request.getUrl().toString(), AnalyticsConstants.ErrorType.WEBSITE_ERROR, error.getErrorCode());
        webView.onErrorReceived("true", view.getUrl());
    }

    /**
     * Without a current context, the challenge is left unanswered. Credentials are stored only
     * when both fields are non-empty, yet proceed is called with whatever was entered. Reset
     * cancels the challenge.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, String realm) {
        Context context = BrowserGlobals.getCurrentContext();
        if (context == null) {
            return;
        }

        ValueCallbacks callbacks = new ValueCallbacks() {
            @Override
            public void onValueChanged(String username, String password) {
                String host_arg_copy = host;

                try {
                    // If host extraction fails, the raw host given by WebView becomes the key.
                    host_arg_copy = ViewUtility.extractHost(host_arg_copy, true);
                } catch (Exception exception) {
                    logger.logException("Exception:", exception, true);
                }

                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    storeAuthToken(host_arg_copy, username, password);
                }

                handler.proceed(username, password);
            }

            @Override
            public void onReset() {
                handler.cancel();
            }
        };

        dialog = new WebHandleDialog(context, 2);
        dialog.showSignInDialog(callbacks);
    }

    /**
     * Only reports to analytics. The page load goes on.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        logger.logMessage("HTTP Error Occurred URL: " + view.getUrl() + "Error: " + errorResponse);
        history.sendErrorEvent(request.getUrl().toString(), AnalyticsConstants.ErrorType.HTTP_ERROR, errorResponse.getStatusCode());
    }

    /**
     * The display mode from browserUtils sets the policy. Mode 1 cancels and shows a toast on the
     * foreground tab, mode 2 always asks, and mode 3 asks only for primary error 3 and cancels the
     * rest. Any other mode leaves the handler unanswered.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        logger.logMessage("SSL Error Occurred URL: " + view.getUrl() + "Error: " + error.getPrimaryError());
        history.sendErrorEvent(view.getUrl(), AnalyticsConstants.ErrorType.SSL_ERROR, error.getPrimaryError());
        int displayMode = browserUtils.getDisplayMode();
        switch (displayMode) {
            case 1:
                handler.cancel();
                if (webView.isForeground()) {
                    ViewUtility.showToastOnMainThread(context, browserUtils.getErrorMessage(1));
                }
                break;
            case 2:
                showSslWarning(browserUtils.getErrorMessage(2), handler);
                break;
            case 3:
                if (error.getPrimaryError() == 3) {
                    showSslWarning(browserUtils.getErrorMessage(3), handler);
                } else {
                    handler.cancel();
                }
                break;
            default:
        }

    }

    /**
     * On a disabled network every request gets an empty HTML body, so nothing reaches the network.
     * Otherwise the URL is checked for attachment capture, and null lets WebView load it normally.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (connectivity.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, settings)) {
            final String mimeType = "text/html";
            final String encoding = "UTF-8";
            final String data = "";
            final InputStream input = new ByteArrayInputStream(data.getBytes());
            return new WebResourceResponse(mimeType, encoding, input);
        }
        captureOutlookAttachment(view, request.getUrl().toString());
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.logger.logDebug("URL: " + url, true);
        if (url != null && !url.isEmpty()) {
            if (url.startsWith("browser://")) {
                url = this.urlUtils.extractBrowserUrl(url);
                if (url == null) {
                    return true;
                } else {
                    if (!shouldLoadUrl(view, url)) {
                        view.loadUrl(url);
                    }

                    return true;
                }
            } else {
                return shouldLoadUrl(view, url);
            }
        } else {
            return true;
        }
    }

    /**
     * Older string-based overload, with the same behaviour as the request-based version above.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        if (connectivity.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, settings)) {
            final String mimeType = "text/html";
            final String encoding = "UTF-8";
            final String data = "";
            final InputStream input = new ByteArrayInputStream(data.getBytes());
            return new WebResourceResponse(mimeType, encoding, input);
        }
        captureOutlookAttachment(view, url);
        return null;
    }
}
