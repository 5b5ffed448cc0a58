/*
 * A WebView subclass used as a browser tab that runs every navigation through policy checks before
 * the engine loads it. The constructor injects dependencies, builds the view and chrome clients
 * plus the gesture and download helpers, applies view, web and agent settings in that order, and
 * registers script bridges. loadUrl screens for captive portal state, then handleSchemes chooses
 * between a proxied load, URL filtering, handing the URL to another app, or a local file load;
 * blocked URLs go through onBlockedSiteFound into a redirect with a loop guard. The foreground
 * flag gates most calls back to the BrowserController, so background tabs update stored data
 * without touching shared UI.
 */
package net.quaritor.surf.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.inject.Inject;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import app.valtalor.ValtaLorBridge;
import app.valtalor.ValtaLorManager;

import analytics2.AnalyticsManager;

import tabs.TabsStorage;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.controller.Activatable;
import net.quaritor.surf.controller.BrowserController;
import net.quaritor.surf.controller.BrowserChromeClient;
import net.quaritor.surf.controller.ProxyPolicy;
import net.quaritor.surf.controller.SecureWebViewClient;
import net.quaritor.surf.customer.qlink.QlinkPrinter;
import net.quaritor.surf.downloadmanger.BlobDownloadBridge;
import net.quaritor.surf.encryption.EncryptionUtil;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.BrowsingHistoryLoggerManager;
import net.quaritor.surf.managers.FeatureToggleManager;
import net.quaritor.surf.managers.FileReadingManager;
import net.quaritor.surf.models.BookmarkStore;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BrowserSettings;
import net.quaritor.surf.models.NamedBytes;
import net.quaritor.surf.models.NetworkType;
import net.quaritor.surf.models.NewTabOptions;
import net.quaritor.surf.models.ProxyConfig;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.models.TabData;
import net.quaritor.surf.proxy.TcpListenServer;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.CaptiveNetworkAuthenticationActivity;
import net.quaritor.surf.ui.activities.HistoryActivity;
import net.quaritor.surf.ui.activities.SplashActivity;
import net.quaritor.surf.ui.listeners.DownloadListenerSurf;
import net.quaritor.surf.ui.listeners.GestureListener;
import net.quaritor.surf.ui.listeners.SecureWebClickHandler;
import net.quaritor.surf.urlfiltering.UrlFilterManager;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.PrintHelper;
import net.quaritor.surf.utils.ProxySettings;
import net.quaritor.surf.utils.RestrictedHomeTracker;
import net.quaritor.surf.utils.UrlUtils;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;
import net.quaritor.surf.utils.NetworkUtils2;

@SuppressWarnings({"squid:S3398", "squid:S1192", "squid:MaximumInheritanceDepth", "TryFinallyCanBeTryWithResources", "squid:S1541"})
public class SecureWebView extends WebView implements Activatable {

    // Milliseconds before the second tab URL capture that updateUrlAndCapture schedules.
    private static final int DELAY_TIME = 4000;
    // Scroll state that onScrollChanged sets when the vertical offset decreases;
    // processCancelTouchEvent compares against it.
    private static final int TWO = 2;
    private static final int DEFAULT_FONT_SIZE = 15;
    public String outlookAttachmentUrl = "";
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    // Set by activate and cleared by deactivate; most controller callbacks and analytics visits
    // below run only while it is true.
    private boolean foreground;
    private boolean popup;
    // Tab key used for stored tab URLs, RestrictedHomeTracker entries, bookmark updates and
    // printing.
    private int currentTabId;
    // The context passed to the constructor, used for resources, toasts, dialogs and starting
    // activities.
    private final Context webContext;
    // Engine default user agent, captured in initSecureWebSettings before initMCSettings overrides
    // it; setUserAgent() uses it as the fallback preference value.
    private String userAgentWebView;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;
    @Inject
    private UrlUtils urlUtils;
    @Inject
    private AnalyticsManager analyticsManager;
    private final SecureWebViewClient secureWebViewClient;
    private final BrowserChromeClient secureWebChromeClient;
    private final GestureDetector gestureDetector;
    private final SecureWebClickHandler secureWebClickHandler;
    private final DownloadListenerSurf downloadListener;
    // Obtained from SplashActivity in the constructor; decides per URL whether a load goes through
    // the proxy.
    private final ProxyPolicy policyCheck;
    // May be null, as with the one-argument constructor; print() then does nothing.
    private final NewTabOptions printInfo;
    // Not set by the constructor; touch, scroll and several update methods dereference it without
    // a null check, so setBrowserController must run before the view receives input.
    private BrowserController browserController;
    @Inject
    private BrowsingHistoryLoggerManager browsingHistoryLoggerManager;
    // Browser configuration reference taken once in the constructor; all restriction checks read
    // it.
    private final BrowserSettings browserRestrictions;
    // Hosts of blocked URLs already redirected; loadRedirectionUrl uses it to stop redirect loops,
    // and errors, custom error pages and touch-up events clear it.
    private List<String> redirectLoopData;
    @Inject
    private FeatureToggleManager featureToggleManager;
    // True when the last handleSchemes load was sent through the proxy, false when proxying was
    // turned off for it.
    private boolean isIntranetPage;

    @Inject
    private ValtaLorManager valtaLorManager;

    @Inject
    private QlinkPrinter qlinkPrinter;

    private int prevScrollYPosition;
    private int scrollYPosition;
    // Reset to null at the start of every loadUrl call.
    private String touchIconUrl;
    // Replaced on each updateUrlAndCapture call, so clearHandlers cancels only the most recent
    // pending capture.
    private Handler captureHandler;
    private Runnable captureRunnable;
    @Inject
    private TabsStorage tabDao;
    @Inject
    private CacheImageDao cacheImageDao;

    @Inject
    private NetworkUtils2 networkUtils;

    @Inject
    private FileReadingManager scriptLoadingManager;

    @Inject
    private EncryptionUtil encryptionUtil;

    private boolean errorReceived;
    private String errUrl;

    @Inject
    private AppSettings appSettings;
    @Inject
    private AppHelper appHelper;

    private boolean desktopBrowsingEnabled;

    @Inject
    private EventLogger eventLogger;
    // loadUrl passes any URL starting with this prefix straight to the engine, skipping captive
    // portal checks and filtering.
    private String blobToStringJS = "javascript: var xhr = new XMLHttpRequest();";
    // Set when showCustomErrorMessage shows an error page; loadUrl and reloadPage reset it.
    private boolean isCustomError;
    // Raised on each ACTION_DOWN in onInterceptTouchEvent and lowered by the next scroll change.
    private boolean mFirstScroll;
    // True once the parent has taken over a drag; keeps processMoveTouchEvent from handing the
    // same drag over again until up or cancel resets it.
    private boolean mIntercepted;
    // 0 when the offset did not change, 1 when it grew, 2 when it shrank, as computed in
    // onScrollChanged.
    private int mScrollState;
    // Copy of the last move event; processMoveTouchEvent measures the finger's vertical delta
    // against it.
    private MotionEvent mPrevMoveEvent;

    // Passes a null NewTabOptions, so a tab built this way has nothing to print.
    public SecureWebView(Context context) {
        this(context, null);
    }

    // Exposes one method to page script under the name "ok", forwarding its six strings unchanged
    // to qlinkPrinter; the constructor registers it only when the feature toggle is on.
    private void addJsInterface() {
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void sendDataToAndroid(String templateName, String data, String title, String downloadFileLinkType, String bookmarkName, String url) {
                qlinkPrinter.startPrint(templateName, data, title, downloadFileLinkType, bookmarkName, url);
            }
        }, "ok");
    }

    // Registers or removes the "valtaLor" bridge from the ALLOWPROGLOVE preference; bridge changes
    // reach page script only after the next load, which is why applyValtaLorScript reloads
    // afterwards.
    private void addJsValtaLorInterface() {
        if (mcPreferenceManager.getBoolean("ALLOWPROGLOVE", false)) {
            addJavascriptInterface(new ValtaLorBridge(valtaLorManager), "valtaLor");
        } else {
            removeJavascriptInterface("valtaLor");
        }
    }

    private void clearHandlers() {
        if (captureHandler != null) {
            captureHandler.removeCallbacks(captureRunnable);
        }
    }

    // Keeps the engine from darkening page content under a dark system theme where the feature
    // exists; a RuntimeException is logged, never rethrown, so setup continues.
    private void disableWebViewContentDarkTheme(WebSettings settings) {
        try {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, false);
            }
        } catch (RuntimeException e) {
            logger.warn("Exception:" + e.getMessage(), true);
        }

    }

    private void dispatchOnUpOrCancelMotionEvent(int state) {
        browserController.onScrolling(state);
    }

    // Reads the proxy rules' username value as the redirect target for blocked sites; returns null
    // when no proxy rules are configured.
    private String getDefaultRedirectUrl() {
        ProxyConfig proxyConfig = appSettings.getConfig().getProxyRules();
        String url = null;

        if (proxyConfig != null) {
            url = proxyConfig.getUsername();
        }

        if (url != null && "".equals(url)) {
            url = "";
        }

        return url;
    }

    // Works out the scheme with cheap prefix checks for http, https and file, and only parses
    // other strings with Uri; a parse failure leaves the scheme null, which routes the URL down
    // the web path.
    private void handleSchemes(final String url) {
        String scheme = null;
        try {
            if (url.startsWith("http://")) {
                scheme = "http";
            } else if (url.startsWith("https://")) {
                scheme = "https";
            } else if (url.startsWith("file://")) {
                scheme = "file";
            } else {
                Uri uri = Uri.parse(url);
                scheme = uri.getScheme();
            }
        } catch (Exception e) {
            logger.error("Exception:", e, true);
        }

        // A missing or empty scheme, such as typed words, is treated like http so normalizeUrl,
        // given the default search URL and safe-search flag, can build the final address.
        if ((scheme == null) || ("".equals(scheme)) || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {

            String newUrl = urlUtils.normalizeUrl(url, browserRestrictions.getDefaultSearchUrl(), browserRestrictions.isSafeSearchDisabled());

            // When the current network type is disabled by policy, an error page is shown and
            // nothing is loaded.
            if (networkUtils.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, appSettings)) {

                showCustomErrorMessage(newUrl, false);

            } else if (!((newUrl.startsWith("https://maps.google.") || newUrl.startsWith("http://maps.google.")
                    || newUrl.startsWith("https://earth.google.") || newUrl.startsWith("http://earth.google.")
                    || newUrl.startsWith("http://play.google.com") || newUrl.startsWith("https://play.google.com"))
                    && networkUtils.isNetworkConnected())) {

                // With the proxy active, URLs the policy marks for proxying load through it and
                // skip URL filtering; all others clear the proxy and are filtered.
                if (appSettings.getConfig().isProxyActive()) {
                    if (policyCheck.shouldProxy(newUrl, appSettings)) {
                        setIntranetPage(true);
                        // The local listen server is started and proxy settings applied before
                        // super.loadUrl so the request leaves through the proxy; super is called
                        // to avoid re-entering this class's loadUrl.
                        TcpListenServer.Companion.getInjectedInstance().start();
                        ProxySettings.setupProxy(this, appSettings.getConfig());
                        super.loadUrl(newUrl);

                        if (isForeground()) {
                            analyticsManager.startVisit(newUrl);
                        }
                    } else {
                        setIntranetPage(false);
                        // An empty SessionState resets the proxy so a direct load does not reuse
                        // settings left by an earlier intranet page.
                        ProxySettings.setupProxy(this, new SessionState());
                        performUrlFiltering(newUrl);
                    }
                } else {
                    performUrlFiltering(newUrl);
                }
            } else {
                if (isForeground()) {
                    analyticsManager.startVisit(newUrl);
                    analyticsManager.onPageFinished(newUrl);
                }
                // The original, not normalized, URL is handed to the app helper, and the visit is
                // recorded as already finished.
                appHelper.openUrl(webContext, url, getSecureBrowserController());
            }
        } else if ((scheme != null) && !"file".equalsIgnoreCase(scheme)) {
            analyticsManager.startVisit(url);
            analyticsManager.onPageFinished(url);
            appHelper.openUrl(webContext, url, getSecureBrowserController());
        } else if ((scheme != null) && "file".equalsIgnoreCase(scheme)) {
            final String lastUrl = url.toLowerCase();
            analyticsManager.startVisit(url);
            if (lastUrl.endsWith(".htm") || lastUrl.endsWith(".html") || lastUrl.endsWith(".xml")
                    || lastUrl.endsWith(".txt")) {
                super.loadUrl(url);
            } else {
                ViewUtility.showToastOnMainThread(webContext, webContext.getString(R.string.file_format_not_supported));
                loadUrl("about:blank");
            }
        }
    }

    // Runs after initSecureWebSettings so the engine default agent is captured before setUserAgent
    // replaces it.
    private synchronized void initMCSettings() {
        WebSettings webViewSettings = getSettings();
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setDefaultFontSize(DEFAULT_FONT_SIZE);
        webViewSettings.setTextZoom(SurfFileUtils.getTextScale(mcPreferenceManager));
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setBlockNetworkImage(false);
        webViewSettings.setJavaScriptEnabled(!browserRestrictions.isJavascriptDisabled());
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setGeolocationEnabled(true);
        webViewSettings.setSupportMultipleWindows(mcPreferenceManager.getBoolean("open_links", true));
        webViewSettings.setSaveFormData(!browserRestrictions.isAutoFillDisabled());

        // NARROW_COLUMNS is set first so it remains in effect if switching to TEXT_AUTOSIZING
        // throws.
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        try {
            webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } catch (Exception e) {
            logger.error("Exception:", e, true);
        }

        setUserAgent(mcPreferenceManager.isDesktopMode());
    }

    @SuppressWarnings("squid:S1874")
    private synchronized void initSecureWeb() {
        setAlwaysDrawnWithCacheEnabled(true);
        setAnimationCacheEnabled(true);
        setDrawingCacheBackgroundColor(0x00000000);
        setDrawingCacheEnabled(true);
        setWillNotCacheDrawing(false);
        setSaveEnabled(true);

        enableSlowWholeDocumentDraw();
        setBackground(null);
        getRootView().setBackground(null);
        setBackgroundColor(ContextCompat.getColor(webContext, R.color.white));
        setFocusable(true);
        setFocusableInTouchMode(true);
        setHorizontalScrollBarEnabled(true);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);

        setWebViewClient(secureWebViewClient);
        setWebChromeClient(secureWebChromeClient);
        setDownloadListener(downloadListener);
        // Every touch is fed to the gesture detector; returning false lets the event continue to
        // onTouchEvent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        // Kiosk mode removes long press, and with it the link menu that longPress would drive.
        if (browserRestrictions.isKioskModeEnabled()) {
            setLongClickable(false);
            setHapticFeedbackEnabled(false);
        }

        setInitialScale();
    }

    // File and content access stay on, but pages loaded from file URLs may not read other files or
    // cross-origin content.
    private synchronized void initSecureWebSettings() {
        WebSettings webViewSettings = getSettings();
        userAgentWebView = webViewSettings.getUserAgentString();
        webViewSettings.setAllowContentAccess(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setAllowFileAccessFromFileURLs(false);
        webViewSettings.setAllowUniversalAccessFromFileURLs(false);
        // The website-cache restriction switches the engine to network-only loading.
        if (browserRestrictions.isWebsiteCacheDisabled()) {
            webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        // Geolocation data is kept under the app's files directory.
        webViewSettings.setGeolocationDatabasePath(webContext.getFilesDir().toString());
        webViewSettings.setSupportZoom(true);
        webViewSettings.setDisplayZoomControls(false);

        disableWebViewContentDarkTheme(webViewSettings);

        setZoomGestureState();
        setMediaAutoPlayState();
        webViewSettings.setDefaultTextEncodingName("UTF-8");
        webViewSettings.setLoadsImagesAutomatically(true);

        // Cookie, mixed-content and debugging policy are applied last, each from configuration or
        // preferences.
        setThirdPartyCookiesState();
        setMixedContentMode();
        setDebuggingState();
    }

    // True only when the policy says captive network and either proxy details are enabled or a
    // TLS-enabled proxy config lists at least one exempted URL; a TLS config with an empty
    // exemption list does not count.
    private boolean isToShowCaptivePortalScreen() {
        SessionState session = appSettings.getConfig();
        ProxyConfig proxyConfig = session.getProxyRules();

        boolean isExplicitExemptedConfigured = proxyConfig != null && ((proxyConfig.isTlsEnabled()) && (proxyConfig.getExemptedUrls()) != null && (proxyConfig.getExemptedUrls()).size() > 0);
        return appSettings.getPolicy() == NetworkType.CAPTIVE_NETWORK && (session.getProxyDetails().isEnabled() || isExplicitExemptedConfigured);

    }

    // NEW_TASK lets the captive authentication screen start even when webContext is not an
    // Activity; CLEAR_TOP reuses an existing instance on the stack.
    private void launchCaptivePage() {
        Intent intent = new Intent(webContext, CaptiveNetworkAuthenticationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        webContext.startActivity(intent);
    }

    // Uses the stored page's name as home when that store is both synced and dirty; otherwise the
    // bundled home asset.
    private void loadHome() {
        BookmarkStore bookmarkStore = appSettings.getConfig().getCertificates();

        if ((bookmarkStore != null) && bookmarkStore.isSynced() && bookmarkStore.isDirty()) {
            loadUrl(bookmarkStore.getName());
        } else {
            loadUrl("file:///android_asset/SurfHome.html");
        }
    }

    // redirectUrl is the target and redirectUrl2 the blocked URL. The first block of a host
    // records it, stops loading and loads the target 100 ms later; a repeat block of that host
    // before the list is cleared loads about:blank and clears the list, so a third attempt
    // redirects again. A null target passes the empty check and is then dropped by loadUrl's null
    // guard.
    private void loadRedirectionUrl(String redirectUrl, String redirectUrl2, final SecureWebView _this) {

        String actualRedirectUrl = redirectUrl2;


        try {
            actualRedirectUrl = ViewUtility.extractHost(redirectUrl2, true);
            logger.warn("Redirect Url" + actualRedirectUrl + " " + currentTabId, true);
        } catch (URISyntaxException e) {
            logger.error("URISyntaxException:", e, true);
        }

        if (!("".equalsIgnoreCase(redirectUrl)) && !redirectLoopData.contains(actualRedirectUrl)) {
            redirectLoopData.add(actualRedirectUrl);

            _this.stopLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _this.loadUrl(redirectUrl);
                }
            }, 100);
        } else {
            logger.warn("Redirect Url about blank loaded" + actualRedirectUrl + " " + currentTabId, true);
            _this.loadUrl("about:blank");
            if (!"".equals(redirectUrl2)) {
                logger.warn("Redirect Url clearing redirection loop data" + actualRedirectUrl + " " + currentTabId, true);
                clearRedirectLoopData();
            }
        }
    }

    // Records the URL on the view client before loading, so performUrlFilteringWithOutLoad later
    // sees the same URL and skips a second check.
    private void performUrlFiltering(String lastUrl) {
        final boolean canProcessUrl = UrlFilterManager.getInstance().canProcessUrl(lastUrl);
        secureWebViewClient.setLastUrl(lastUrl);
        if (canProcessUrl) {
            super.loadUrl(lastUrl);
            if (isForeground()) {
                analyticsManager.startVisit(lastUrl);
            }
        } else {
            // A blocked URL is still written to history and the event log, then onBlockedSiteFound
            // picks the dialog, home page or redirect.
            logHistory(lastUrl);
            eventLogger.logInfo(webContext.getString(R.string.access_blocked) + " " + lastUrl, LogDestination.SEND_TO_MC);
            logger.info("Restricted access to url: " + lastUrl, true);
            onBlockedSiteFound(lastUrl);

            if (isForeground()) {
                analyticsManager.startVisit(lastUrl);
                analyticsManager.onPageFinished(lastUrl);
            }
        }
    }

    // Re-checks a URL the page reached without passing through loadUrl; only http or https URLs
    // that differ from the last checked one and are not routed to the proxy are tested, and a
    // blocked one stops the load.
    private void performUrlFilteringWithOutLoad(final String lastUrl) {
        if (!secureWebViewClient.getLastUrl().equals(lastUrl)) {
            final String scheme = urlUtils.getScheme(lastUrl);
            if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                if ((!appSettings.getConfig().isProxyActive()) || (!policyCheck.shouldProxy(lastUrl, appSettings))) {
                    final boolean canProcessUrl = UrlFilterManager.getInstance().canProcessUrl(lastUrl);
                    secureWebViewClient.setLastUrl(lastUrl);
                    if (!canProcessUrl) {
                        logger.info("Restricted access to url: " + lastUrl, true);
                        eventLogger.logInfo(webContext.getString(R.string.access_blocked) + " " + lastUrl, LogDestination.SEND_TO_MC);
                        stopLoading();
                        onBlockedSiteFound(lastUrl);
                    }
                }
            }
        }
    }

    // Reports the final scroll state when a gesture ends: always when the content is taller than
    // the view, and only for state 2 when it fits on screen.
    private void processCancelTouchEvent() {
        mIntercepted = false;
        if (getContentHeight() > getHeight()) {
            dispatchOnUpOrCancelMotionEvent(mScrollState);
        } else {
            if (mScrollState == TWO) {
                dispatchOnUpOrCancelMotionEvent(mScrollState);
            }
        }
    }

    // A drag that would move the page above its top is offered to the parent. Example: cached
    // scroll 0 and a finger moving from y 300 to 320 gives a delta of 20, and 0 minus 20 is at
    // most 0, so the parent is asked. The loop sums view offsets to move the event into the
    // parent's coordinates.
    private boolean processMoveTouchEvent(MotionEvent ev) {

        if (mPrevMoveEvent == null) {
            mPrevMoveEvent = ev;
        }

        double eventYDiff = ev.getY() - mPrevMoveEvent.getY();
        // A history-free copy is kept because the framework may reuse the incoming event object.
        mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
        if ((getCurrentScrollY() - eventYDiff) <= 0) {
            if (mIntercepted) {
                return false;
            }
            final ViewGroup parent = (ViewGroup) getParent();
            View v = this;
            float xc = 0;
            float yc = 0;
            while ((v != null) && (v != parent)) {
                xc += v.getLeft() - v.getScrollX();
                yc += v.getTop() - v.getScrollY();
                v = (View) v.getParent();
            }
            final MotionEvent event = MotionEvent.obtainNoHistory(ev);
            event.offsetLocation(xc, yc);
            // When the parent intercepts, the copy is replayed to it as ACTION_DOWN on the next
            // frame so the parent starts its own gesture; this view then stops consuming the drag.
            if (parent.onInterceptTouchEvent(event)) {
                mIntercepted = true;
                event.setAction(MotionEvent.ACTION_DOWN);
                post(new Runnable() {

                    @Override
                    public void run() {
                        parent.dispatchTouchEvent(event);
                    }
                });
                return false;
            } else {
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);

    }

    // This setting is static, so it applies to every WebView in the process, not only this tab.
    private void setDebuggingState() {
        WebView.setWebContentsDebuggingEnabled(browserRestrictions.isDebuggingAllowed());
    }

    // Only the two named config values relax the policy; any other value blocks mixed content.
    private void setMixedContentMode() {
        WebSettings webViewSettings = getSettings();
        switch (browserRestrictions.getMixedContent()) {
            case ALWAYS_ALLOW:
                webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                break;
            case COMPATIBILITY_MODE:
                webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                break;
            default:
                webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                break;
        }
        logger.info("AllowMixedContentType: " + browserRestrictions.getMixedContent(), true);
    }

    @Override
    public synchronized void activate() {
        requestFocus();
        foreground = true;
    }

    // The controller is initialized before the bridge is changed, and the reload makes the bridge
    // change visible to page script.
    public void applyValtaLorScript() {
        browserController.initializeValtaLor();
        addJsValtaLorInterface();
        reload();
    }

    public void clearRedirectLoopData() {
        redirectLoopData.clear();
    }

    @Override
    public synchronized void deactivate() {
        clearFocus();
        foreground = false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public synchronized void destroy() {
        stopLoading();
        clearHandlers();
        onPause();
        clearHistory();
        setVisibility(View.GONE);
        removeAllViews();
        destroyDrawingCache();

        dismissCustomDialogs();
        super.destroy();
    }

    public void dismissCustomDialogs() {
        secureWebViewClient.dismissDialog();
        secureWebChromeClient.dismissDialog();
    }

    // Returns the offset cached by onScrollChanged, not getScrollY, so it lags until the next
    // scroll change.
    public int getCurrentScrollY() {
        return scrollYPosition;
    }

    public int getCurrentTabId() {
        return currentTabId;
    }

    public synchronized String getErrUrl() {
        return errUrl;
    }

    public BrowserController getSecureBrowserController() {
        return browserController;
    }

    @Override
    public String getTouchIconUrl() {
        return touchIconUrl;
    }

    // A stored USERAGENT preference wins over the configured user agent, even when the stored
    // value is empty.
    public String getUserAgentType() {
        if (mcPreferenceManager.contains("USERAGENT")) {
            return mcPreferenceManager.getString("USERAGENT", "");
        } else {
            return browserRestrictions.getUserAgent();
        }
    }

    @Override
    public void goBack() {
        WebBackForwardList historyList = copyBackForwardList();
        int currentIndex = historyList.getCurrentIndex();
        if (currentIndex > 0) {
            analyticsManager.startVisit(historyList.getItemAtIndex(currentIndex - 1).getUrl());
        }
        super.goBack();
    }

    @Override
    public void goForward() {
        WebBackForwardList historyList = copyBackForwardList();
        int currentIndex = historyList.getCurrentIndex();
        // The forward entry is recorded only when one exists after the current index.
        if (currentIndex < (historyList.getSize() - 1)) {
            analyticsManager.startVisit(historyList.getItemAtIndex(currentIndex + 1).getUrl());
        }
        super.goForward();
    }

    public synchronized void handleRedirects() {
        if (foreground && (browserController != null)) {
            browserController.handleRedirects();
        }
    }

    public boolean isCustomError() {
        return isCustomError;
    }

    public boolean isDesktopBrowsingEnabled() {
        return desktopBrowsingEnabled;
    }

    public boolean isErrorReceived() {
        return errorReceived;
    }

    public synchronized boolean isForeground() {
        return foreground;
    }

    // Null and empty strings count as the home page, as does the bundled asset URL.
    public boolean isHomePageUrl(String url) {
        return url == null || "".equals(url) || "file:///android_asset/SurfHome.html".equals(url);
    }

    public boolean isIntranetPage() {
        return isIntranetPage;
    }

    public boolean isLoadDone() {
        return getProgress() >= 100;
    }

    public boolean isPopup() {
        return popup;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void loadUrl(String url) {
        isCustomError = false;
        setTouchIconUrl(null);

        if (appSettings.getConfig() == null) {
            return;
        }

        if (url == null) {
            return;
        }
        if (url.trim().isEmpty()) {
            return;
        }
        // about:blank and blob script URLs skip captive checks, attribute replacement and
        // filtering.
        if ("about:blank".equals(url)) {
            super.loadUrl(url);
            return;
        }

        if (url.startsWith(blobToStringJS)) {
            super.loadUrl(url);
            return;
        }

        // The bundled home page loads directly and is recorded as a finished visit.
        if ("file:///android_asset/SurfHome.html".equals(url)) {
            analyticsManager.startVisit(url);
            analyticsManager.onPageFinished(url);
            super.loadUrl(url);
        } else {
            // Custom attributes are substituted into the URL before any check, so filtering and
            // proxy decisions see the substituted address.
            String modUrl = CommonUtils.replaceCustomAttributes(appSettings, url);
            // In captive mode the authentication screen opens instead, and the requested URL is
            // not loaded.
            if (isToShowCaptivePortalScreen()) {
                launchCaptivePage();
            } else {
                handleSchemes(modUrl);
            }
        }
    }

    public void logHistory(String url) {
        browsingHistoryLoggerManager.logHistoryUrl(webContext, url);
    }

    // requestFocusNodeHref fills the message with data about the pressed link or image and sends
    // it to secureWebClickHandler.
    public void longPress() {
        Message msg = secureWebClickHandler.obtainMessage();
        if (msg != null) {
            msg.setTarget(secureWebClickHandler);
        }
        requestFocusNodeHref(msg);
    }

    // When proxy authentication is required, a foreground tab shows a dialog and either loads
    // home, when it has no back history, or cycles deactivate and activate to refocus; a
    // background tab is recorded in RestrictedHomeTracker and loads home. Otherwise it toasts,
    // unless auto-config, and redirects.
    public void onBlockedSiteFound(String currentUrl) {
        final String defaultRedirectionUrl = getDefaultRedirectUrl();

        ProxyConfig proxyConfig = appSettings.getConfig().getProxyRules();
        boolean isAutoConfig = false;
        boolean isAuthenticationRequired = false;

        if (proxyConfig != null) {
            isAutoConfig = proxyConfig.isAutoConfig();
            isAuthenticationRequired = proxyConfig.isAuthRequired();
        }

        if (isAuthenticationRequired) {
            if (isForeground()) {
                ViewUtility.showAccessRestrictedDialog(webContext, webContext.getString(R.string.access_restricted_popup_message));
                if (!canGoBack()) {
                    loadHome();
                } else {
                    deactivate();
                    activate();
                }
            } else {
                RestrictedHomeTracker.INSTANCE.add(getCurrentTabId());
                loadHome();
            }
        } else {
            if (isForeground() && !isAutoConfig) {
                ViewUtility.showLongToast(webContext, getResources().getString(R.string.block_site_redirection));
            }
            loadRedirectionUrl(defaultRedirectionUrl, currentUrl, this);
        }
    }

    // The error flag is set and loop data cleared even for background tabs, but errUrl and the
    // controller error view change only in the foreground.
    public synchronized void onErrorReceived(String errorMessage, String failingUrl) {

        errorReceived = true;
        clearRedirectLoopData();

        if (foreground) {
            browserController.onErrorReceived(errorMessage, failingUrl);
            errUrl = failingUrl;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    // Closes the analytics visit for the current page when a URL exists.
    @Override
    public void onPause() {
        super.onPause();
        final String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            analyticsManager.onPageFinished(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsManager.startVisit(getUrl());
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);

        browserController.enableSwipeToRefresh(newY == 0);
        scrollYPosition = newY;

        if (mFirstScroll) {
            mFirstScroll = false;
        }

        // Example: a move from 100 to 150 gives 1, 150 to 80 gives 2, and an unchanged offset
        // gives 0.
        if (prevScrollYPosition < newY) {
            mScrollState = 1;
        } else if (newY < prevScrollYPosition) {
            mScrollState = 2;
        } else {
            mScrollState = 0;
        }

        prevScrollYPosition = newY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            // A touch at the top nudges the page to y 1; when the scroll takes effect,
            // onScrollChanged sees 1 and turns swipe-to-refresh off for this gesture.
            case MotionEvent.ACTION_DOWN:
                if (getScrollY() <= 0) {
                    scrollTo(0, 1);
                }
                break;
            // Moves return here directly, since processMoveTouchEvent already decides whether
            // super handles the event.
            case MotionEvent.ACTION_MOVE:
                return processMoveTouchEvent(event);

            case MotionEvent.ACTION_CANCEL:
                processCancelTouchEvent();
                break;
            // Lifting the finger clears redirect loop data in both the controller and this view,
            // then reports the scroll state like a cancel.
            case MotionEvent.ACTION_UP:
                browserController.clearRedirectLoopData(true);
                clearRedirectLoopData();
                processCancelTouchEvent();
                break;
            default:
                break;

        }

        return super.onTouchEvent(event);
    }

    public synchronized void passPermission() {
        if (browserController != null) {
            browserController.permissionHandle();
        }
    }

    // Prints with the stored tab title and both the current and originating tab ids.
    public void print() {
        if (printInfo != null) {
            PrintHelper.printDocument(webContext, this, printInfo.getTitle(), getCurrentTabId(), printInfo.getTabId(), browserController);
        }
    }

    public void processPageLoadAction(String url) {
        if (foreground) {
            browserController.processPageLoadAction(url);
        }
    }

    // An empty URL reloads the home asset; a null URL fails the empty check and is passed on,
    // where loadUrl ignores it.
    public void reloadPage(String url) {
        isCustomError = false;

        if (networkUtils.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, appSettings)) {
            showCustomErrorMessage(getUrl(), false);
        } else {
            String reloadUrl = "";
            if (!"".equals(url)) {
                reloadUrl = url;
            } else {
                reloadUrl = "file:///android_asset/SurfHome.html";
            }
            loadUrl(reloadUrl);
        }
    }

    public void setAutoRefreshTimer(boolean isEnable) {
        browserController.autoRefresh(isEnable);
    }

    // The chrome client gets the same controller, so both stay in step when it is replaced.
    public synchronized void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
        secureWebChromeClient.setBrowserController(this.browserController);
    }

    public synchronized void setCurrentTabId(int tabId) {
        currentTabId = tabId;
    }

    public void setCustomError(boolean isCustomError) {
        this.isCustomError = isCustomError;
    }

    // Stores the flag and applies the desktop or normal user agent immediately, without reloading.
    public synchronized void setDesktopBrowsingEnabled(boolean desktopBrowsingEnabled) {
        this.desktopBrowsingEnabled = desktopBrowsingEnabled;
        setUserAgent(desktopBrowsingEnabled);
    }

    public synchronized void setErrUrl(String errUrl) {
        this.errUrl = errUrl;
    }

    public synchronized void setErrorReceived(boolean errorReceived) {
        this.errorReceived = errorReceived;
    }

    // The preference is parsed as a percentage scale; an empty value leaves the engine default and
    // a non-numeric one is logged and ignored.
    public void setInitialScale() {
        String browserZoomLevel = mcPreferenceManager.getString("BROWSERZOOMLEVEL", "");

        if (!browserZoomLevel.equals("")) {
            try {
                setInitialScale(Integer.parseInt(browserZoomLevel));
            } catch (Exception e) {
                logger.error("Exception:", e, true);
            }
        }
    }

    public void setIntranetPage(boolean isIntranetPage) {
        this.isIntranetPage = isIntranetPage;
    }

    // Defaults to requiring a user gesture for media playback unless the preference says false.
    public void setMediaAutoPlayState() {
        boolean isMediaAutoPlayDisabled = mcPreferenceManager.getBoolean("DISABLEMEDIAAUTOPLAY", true);
        getSettings().setMediaPlaybackRequiresUserGesture(isMediaAutoPlayDisabled);
        logger.info("MediaAutoPlayDisabled: " + isMediaAutoPlayDisabled, true);
    }

    public synchronized void setPopup(boolean popup) {
        this.popup = popup;
    }

    // Third-party cookies are set per view and stay off unless the preference enables them.
    public void setThirdPartyCookiesState() {
        (CookieManager.getInstance()).setAcceptThirdPartyCookies(this,
                mcPreferenceManager.getBoolean("ENABLETHIRDPARTYCOOKIES", false));
    }

    public void setTouchIconUrl(String touchIconUrl) {
        this.touchIconUrl = touchIconUrl;
    }

    // Desktop agent applies only when the stored preference is exactly "Default" and desktop
    // browsing is on; an absent preference falls back to the engine agent string, which selects
    // the normal path. The reload applies the new agent.
    public synchronized void setUserAgent() {
        String userAgent = mcPreferenceManager.getString("USERAGENT", userAgentWebView);
        setUserAgent(userAgent != null && userAgent.equals("Default") && isDesktopBrowsingEnabled());
        reload();
    }

    public synchronized void setZoomGestureState() {
        boolean isZoomGestureDisabled = mcPreferenceManager.getBoolean("DISABLEBROWSERZOOMGESTURE", false);
        getSettings().setBuiltInZoomControls(!isZoomGestureDisabled);
        logger.info("ZoomGestureDisabled: " + isZoomGestureDisabled, true);

    }

    // History is logged even for background tabs, but the error page is requested from the
    // controller only in the foreground.
    public void showCustomErrorMessage(String failingUrl, boolean isGoBackEnabled) {
        isCustomError = true;
        stopLoading();
        clearRedirectLoopData();
        if (foreground) {
            browserController.showCustomErrorMessage(this, failingUrl,
                    networkUtils.getRestrictionMessage(webContext, BrowseContainerActivity.currentNetworkType),
                    isGoBackEnabled);
        }
        logHistory(failingUrl);
    }

    // Returning false from onCreateActionMode cancels the action mode, so no copy or paste menu
    // appears when this callback is used.
    private final android.view.ActionMode.Callback callbackL = new android.view.ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            // Do Nothing.

        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            return false;
        }

    };

    // Both startActionMode overloads swap in callbackL when copy and paste are disabled.
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (browserRestrictions.isCopyPasteDisabled()) {
            return super.startActionMode(callbackL);
        } else {
            return super.startActionMode(callback);
        }


    }

    public void stopPullToRefresh() {
        browserController.stopPullToRefresh();
    }

    public synchronized void update(int progress) {
        if (foreground && browserController != null) {
            browserController.updateProgress(progress);
        }
    }

    // Caps text zoom at 150: a size of 200 becomes 150, while any value up to 150, including 0 or
    // negatives, is applied as given.
    public synchronized void updateFontSize(int size) {
        WebSettings webViewSettings = getSettings();
        if (size > 150) {
            webViewSettings.setTextZoom(150);
        } else {
            webViewSettings.setTextZoom(size);
        }
    }

    public void updateHomeIcon(String url) {
        if (foreground) {
            browserController.updateHomeIcon(url);
        }
    }

    public synchronized void updateMultiWindow(boolean isEnableMultiWindowSupport) {
        getSettings().setSupportMultipleWindows(isEnableMultiWindowSupport);
    }

    // In the foreground, updates the tab title and looks up a cached icon by host; a malformed URL
    // is logged and the header gets a null bitmap.
    public void updateTabTitleOnPageStarted(String url) {
        if (foreground) {
            browserController.updateTabTitleOnPageStarted(url, currentTabId);
            NamedBytes item = null;
            try {
                item = cacheImageDao.findCacheImage(ViewUtility.extractHost(url, true));
            } catch (URISyntaxException e) {
                logger.error("URISyntaxException:", e, true);
            }
            Bitmap b = null;
            if ((item != null) && (item.getBytes() != null)) {
                b = HistoryActivity.convertByteArrayToBitmap(item.getBytes());
            }
            browserController.updateHeaderIcon(url, b);
        }
    }

    // Stores the URL at once, then lets updateUrlAndCapture store the final URL again after load
    // completes.
    public synchronized void updateTabUrl(String url) {
        updateTabUrl(false, url);
        updateUrlAndCapture(url);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (browserRestrictions.isCopyPasteDisabled()) {
            return super.startActionMode(callbackL, type);
        } else {
            return super.startActionMode(callback, type);
        }
    }

    // Null or empty URLs are ignored; the delayed finished capture skips the bundled home page, so
    // it never overwrites a stored tab URL with home.
    private synchronized void updateTabUrl(boolean finished, String url) {
        if ((url != null) && !"".equals(url)) {
            if (!finished) {
                tabDao.updateTabUrl(new TabData(currentTabId, "", url));
            } else {
                if (!"file:///android_asset/SurfHome.html".equals(url)) {
                    tabDao.updateTabUrl(new TabData(currentTabId, "", url));
                }
            }
        }
    }

    // Bookmark updates and the no-load filter check are skipped when the page title equals "Web
    // page not available"; the header title still updates in the foreground.
    public void update(WebView view, String title, boolean isDoFiltering) {
        if (!"Web page not available".equalsIgnoreCase(view.getTitle())) {
            browserController.updateBookmarks(currentTabId, view.getUrl(), title, null);

            if (isDoFiltering) {
                performUrlFilteringWithOutLoad(getUrl());
            }
        }
        if (foreground) {
            browserController.updateHeaderTitle(view.getUrl(), title);
        }
    }

    public void updateFromPageFinish(String title, String url, Bitmap favicon) {
    }

    // Desktop mode forces a fixed desktop agent; otherwise a stored preference, falling back to
    // the engine default, or the configured agent is formatted by appHelper before use.
    private void setUserAgent(boolean isDesktopMode) {
        String userAgent;
        if (isDesktopMode) {
            userAgent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
        } else if (mcPreferenceManager.contains("USERAGENT")) {
            userAgent = appHelper.formatUserAgent(mcPreferenceManager.getString("USERAGENT", WebSettings.getDefaultUserAgent(webContext)));
        } else {
            userAgent = appHelper.formatUserAgent(appSettings.getConfig().getBrowserConfig().getUserAgent());
        }
        getSettings().setUserAgentString(userAgent);
        logger.info("UserAgent: " + userAgent, true);
    }

    // Bookmarks update only once progress reaches 100, while header URL, title and icon update on
    // every call in the foreground.
    public synchronized void update(String title, String url, Bitmap favicon) {
        if (isLoadDone()) {
            browserController.updateBookmarks(currentTabId, url, title, favicon);
        }
        if (foreground) {
            browserController.updateUrl(url, true);
            browserController.updateHeaderTitle(url, title);
            browserController.updateHeaderIcon(url, favicon);
        }
    }

    public synchronized void updateUrl(String url) {
        if (foreground) {
            browserController.updateUrl(url, true);
        }
    }

    @SuppressWarnings("squid:HiddenFieldCheck")
    public synchronized void updateUrlAndCapture(String url) {
        if (isLoadDone()) {
            updateTabUrl(false, getUrl());
            captureHandler = new Handler();

            captureRunnable = new Runnable() {
                public void run() {
                    updateTabUrl(true, getUrl());
                }
            };

            captureHandler.postDelayed(captureRunnable, DELAY_TIME);
        }
        if (foreground && (browserController != null)) {
            browserController.updateUrl(url, true);
        }
    }

    // Logs the blocked URL to history before choosing the block response.
    public void urlBlocked(String url) {
        logHistory(url);
        onBlockedSiteFound(url);
    }


    @SuppressWarnings("AccessStaticViaInstance")
    @SuppressLint("SetJavaScriptEnabled")
    public SecureWebView(Context context, NewTabOptions printInfo) {
        super(context);
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        webContext = context;

        secureWebViewClient = new SecureWebViewClient(this, appSettings, eventLogger, networkUtils, analyticsManager, scriptLoadingManager, encryptionUtil, urlUtils, appHelper);
        secureWebChromeClient = new BrowserChromeClient(this, appSettings);

        secureWebClickHandler = new SecureWebClickHandler(this);
        gestureDetector = new GestureDetector(webContext, new GestureListener(this));
        downloadListener = new DownloadListenerSurf(webContext, this);

        this.printInfo = printInfo;
        policyCheck = SplashActivity.getPolicyCheck();
        browserRestrictions = appSettings.getConfig().getBrowserConfig();
        redirectLoopData = new ArrayList<>();

        initSecureWeb();
        initSecureWebSettings();
        initMCSettings();

        // A view that ViewUtility restricts also loses focusability.
        if (ViewUtility.disableViewIfRestricted(this, appSettings)) {
            setFocusable(false);
        }

        // The blob bridge is always exposed as "Android", separate from the print bridge
        // registered below as "android"; the two names differ only in case.
        addJavascriptInterface(new BlobDownloadBridge(webContext), "Android");
        if (featureToggleManager.isFeatureEnabled("SB-4002")) {
            addJsInterface();
        }

        addJSPrintInterface();
        addJsValtaLorInterface();
    }

    // Bridge methods are called from script on a non-UI thread, so print requests are posted to
    // the main looper before touching the view.
    private void addJSPrintInterface() {
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void logError(String msg, String source, String lineNumber) {
                logger.info(appHelper.formatPrintError(msg, source, lineNumber), true);
            }

            @JavascriptInterface
            public void print() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        PrintHelper.printWebView(webContext, SecureWebView.this);
                    }
                });
            }

            // Opens a new tab for the URL, carrying the current title, or a fallback string, plus
            // the files value and this tab's id in NewTabOptions.
            @JavascriptInterface
            public void print(String url, String files) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    String title = SecureWebView.this.getTitle();
                    if (title == null) {
                        title = webContext.getString(R.string.Untittle);
                    }
                    NewTabOptions printInfo = new NewTabOptions(title, files, getCurrentTabId());
                    browserController.addNewTabWithUrl(url, null, false, printInfo);
                });
            }
        }, "android");
    }
}
