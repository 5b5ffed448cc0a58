/*
 * Hosts a web-based cloud print dialog in a WebView and feeds it the document from the launching
 * intent. onCreate loads PRINT_DIALOG_URL with a JavaScript bridge attached. When that page
 * finishes loading, the web client injects script that pulls the type, title, base64 content and
 * encoding through the bridge, and registers a message listener whose close message finishes the
 * activity. The web client keeps currentPageUrl up to date, and the bridge checks it so that
 * title, type and content are served only to pages on the dialog's scheme and host. Navigating to
 * the scan URL launches a QR scanner whose result returns in onActivityResult, and other
 * navigation is limited by the TLS-enabled proxy rule.
 */
package net.quaritor.surf.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

/**
 * PrintDialogActivity handles the android printing process.
 * <p>
 * We display google cloud print dialog
 * </p>
 */
public class PrintDialogActivity extends Activity {
    private final static String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
    private static final String JS_INTERFACE = "AndroidPrintDialog";
    private static final String CONTENT_TRANSFER_ENCODING = "base64";
    /**
     * Chunk size used by getContent when copying the document stream.
     */
    private static final int FOUR_KB = 4096;
    private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";
    private static final String ZXING_URL = "http://zxing.appspot.com";
    /**
     * Request code that pairs the scanner launch with its result in onActivityResult.
     */
    private static final int ZXING_SCAN_REQUEST = 65743;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private WebView dialogWebView;
    /**
     * Written by the WebViewClient callbacks and read by the bridge methods, which WebView invokes
     * on a different thread; volatile makes the latest URL visible to those reads.
     */
    private volatile String currentPageUrl;
    /**
     * The launching intent; its data URI, MIME type and "title" extra make up the print job served
     * to the dialog.
     */
    Intent cloudPrintIntent;

    @Inject
    private AgentPreferenceManager mcPreferenceManager;
    @Inject
    private AppSettings appSettings;
    @Inject
    private SessionTimeoutController configurationController;

    /**
     * Sets fullscreen when kiosk mode or the full_screen preference is on, and clears it
     * otherwise. When there is no config, the window attributes are written back unchanged.
     */
    private void setScreenMode() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        SessionState sessionState = appSettings.getConfig();

        if (sessionState != null) {
            if (sessionState.getBrowserConfig().isKioskModeEnabled() || mcPreferenceManager.getBoolean("full_screen", false)) {
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }
        getWindow().setAttributes(params);
    }

    /**
     * Only a successful scan acts here: the scanned text is loaded as a URL in the dialog unless the
     * site-blocking policy applies to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ZXING_SCAN_REQUEST && resultCode == RESULT_OK) {
            String scanned = data.getStringExtra("SCAN_RESULT");
            // Blocking applies only when the TLS-enabled proxy rule is on and the scanned text
            // lacks "cloudprint"; for example, a scanned link containing cloudprint still loads
            // even with the rule on.
            if (scanned != null && !scanned.contains("cloudprint") && appSettings.getConfig().getProxyRules().isTlsEnabled()) {
                ViewUtility.showToastOnMainThread(this, getResources().getString(R.string.block_site));
            } else {
                dialogWebView.loadUrl(scanned);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection precedes the WebView setup, because onResume, the scan result handler and the
        // web client all read the injected preferences and settings.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        setContentView(R.layout.print_dialog);
        dialogWebView = (WebView) findViewById(R.id.webview);
        cloudPrintIntent = getIntent();
        dialogWebView.getSettings().setJavaScriptEnabled(true);
        // The client and the bridge are attached before the first load, so the dialog page's start
        // and finish are recorded and the bridge exists when the injected script runs.
        dialogWebView.setWebViewClient(new PrintDialogWebClient());
        dialogWebView.addJavascriptInterface(new PrintDialogJavaScriptInterface(), JS_INTERFACE);
        dialogWebView.loadUrl(PRINT_DIALOG_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the isClearCache preference is set, resuming hands off to CommonUtils to clear the
        // cache and restart; the lines after it still run.
        if (mcPreferenceManager.getBoolean("isClearCache", false)) {
            CommonUtils.clearCacheAndRestart(this, mcPreferenceManager);
        }
        BrowserGlobals.setGlobalContext(this);
        setScreenMode();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event restarts the session timeout when the timer is enabled.
        configurationController.restartSessionTimerIfEnabled();
    }

    /**
     * Compares only scheme and host, case-insensitively, with those of PRINT_DIALOG_URL, so path,
     * port and query are ignored and any page on the same https host passes. String.valueOf turns
     * a missing scheme or host into the text "null", which matches neither part of the dialog URL.
     */
    private static boolean isPrintDialogOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri dialog = Uri.parse(PRINT_DIALOG_URL);
        return dialog.getScheme().equalsIgnoreCase(String.valueOf(page.getScheme()))
                && dialog.getHost().equalsIgnoreCase(String.valueOf(page.getHost()));
    }

    /**
     * Provides Javascript interface to our Android application
     */
    final class PrintDialogJavaScriptInterface {

        /**
         * Get the print job title
         */
        @JavascriptInterface
        public String getTitle() {
            // Pages outside the dialog origin get null; otherwise the title extra of the launching
            // intent is returned.
            if (!isPrintDialogOrigin(currentPageUrl)) {
                return null;
            }
            return cloudPrintIntent.getExtras().getString("title");
        }

        /**
         * Get the print job content type
         */
        @JavascriptInterface
        public String getType() {
            // Pages outside the dialog origin get null; otherwise the MIME type of the launching
            // intent is returned.
            if (!isPrintDialogOrigin(currentPageUrl)) {
                return null;
            }
            return cloudPrintIntent.getType();
        }

        /**
         * Get the print job content
         */
        @JavascriptInterface
        public String getContent() {
            // Reads the whole stream behind the intent's data URI in 4 KB chunks and returns it
            // base64-encoded. An empty string is returned for a foreign origin, or when opening or
            // reading the stream throws.
            String content = "";
            if (!isPrintDialogOrigin(currentPageUrl)) {
                return content;
            }
            try {
                ContentResolver contentResolver = getContentResolver();
                InputStream input = contentResolver.openInputStream(cloudPrintIntent.getData());
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[FOUR_KB];
                int bytesRead = input.read(buffer);
                // read returns -1 only at end of stream, which ends the copy.
                while (bytesRead >= 0) {
                    output.write(buffer, 0, bytesRead);
                    bytesRead = input.read(buffer);
                }

                input.close();
                output.flush();
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into the output; the dialog
                // is told the encoding through getEncoding.
                content = Base64.encodeToString(output.toByteArray(), 0);
            } catch (FileNotFoundException e) {
                logger.error("FileNotFoundException:", e, true);
            } catch (IOException e) {
                logger.error("IOException:", e, true);
            }
            return content;
        }

        @JavascriptInterface
        public String getEncoding() {
            // Always base64, matching getContent; this getter has no origin check because it
            // returns only a constant.
            return CONTENT_TRANSFER_ENCODING;
        }



        /**
         * Listen to post message sent from print dialog
         */
        @JavascriptInterface
        public void onPostMessage(String message) {
            // Any message that begins with the close name finishes the activity, including longer
            // text that merely starts with it.
            if (message.startsWith(CLOSE_POST_MESSAGE_NAME)) {
                finish();
            }
        }
    }

    private final class PrintDialogWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded when loading starts, so bridge calls are checked against the page now
            // loading rather than the previous one.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Set again on finish so the value matches the page that actually completed.
            currentPageUrl = url;

            // This is an exact string match, so the dialog URL with an added query or fragment
            // receives no injected script.
            if (PRINT_DIALOG_URL.equals(url)) {
                // Builds the print document inside the page from the four bridge getters, passed
                // in the order type, title, content, encoding.
                view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
                                + "window."
                                + JS_INTERFACE
                                + ".getType(),"
                                + "window."
                                + JS_INTERFACE
                                + ".getTitle(),"
                                + "window."
                                + JS_INTERFACE
                                + ".getContent(),"
                                + "window."
                                + JS_INTERFACE
                                + ".getEncoding()" + "))"
                );

                // Forwards every window message's data to onPostMessage, where only the close
                // message has an effect.
                view.loadUrl("javascript:window.addEventListener('message',function(evt){window."
                                + JS_INTERFACE
                                + ".onPostMessage(evt.data)}, false)"
                );
            }
        }
        /**
         * For scan URLs it launches the QR scanner, or loads the URL directly if no scanner app is
         * installed; both cases return false, so the WebView continues the navigation itself.
         * Every other URL returns true and is handled here, either by loading it or by replacing
         * it with the dialog page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(ZXING_URL)) {
                Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
                intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");
                try {
                    startActivityForResult(intentScan, ZXING_SCAN_REQUEST);
                } catch (ActivityNotFoundException e) {
                    logger.warn("[PrintDialogWebClient][shouldOverrideUrlLoading] excetion", e);
                    view.loadUrl(url);
                }
            } else {
                // Pages outside cloud print are blocked by policy and lead back to the print dialog
                if (!url.contains("cloudprint") && appSettings.getConfig().getProxyRules().isTlsEnabled()) {
                    ViewUtility.showToastOnMainThread(PrintDialogActivity.this, getResources().getString(R.string.block_site));
                    // Stops the blocked load before sending the view back to the dialog page.
                    view.stopLoading();
                    view.loadUrl(PRINT_DIALOG_URL);

                } else {
                    view.loadUrl(url);
                }
                return true;
            }
            return false;
        }
    }
}
