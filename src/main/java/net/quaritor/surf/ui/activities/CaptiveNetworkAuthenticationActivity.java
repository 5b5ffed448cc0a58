/*
 * Runs a captive-portal sign-in inside a JavaScript-enabled web view and keeps rechecking
 * connectivity until a check succeeds. onCreate injects members, sets up the header, registers
 * this activity as the listener of the injected NetworkAuthenticationTask, then loads the probe
 * address. Every finished page load hides the spinner and runs the task again. Its success
 * callback ends the activity with 1011, while a failure only hides the spinner and waits for the
 * next page. The header's close control and the back key share one exit path.
 */
package net.quaritor.surf.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.inject.Inject;

import java.net.MalformedURLException;

import net.quaritor.surf.R;
import net.quaritor.surf.authenication.UrlFactory;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.NetworkType;
import net.quaritor.surf.network.NetworkAuthenticationTask;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.listeners.NetworkAuthenticationListener;
import net.quaritor.surf.utils.ViewUtility;

/**
 * Shows the captive portal's sign-in page and returns 1011 once the internet is reachable, or
 * 1012 when the user closes it.
 */
public class CaptiveNetworkAuthenticationActivity extends AppCompatActivity implements NetworkAuthenticationListener {

    private static final String CHECK_URL = "http://www.google.com/generate_204";

    @Inject
    private AppSettings appSettings;
    @Inject
    private NetworkAuthenticationTask networkAuthenticationTask;
    @Inject
    private UrlFactory urlFactory;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are filled here, before the header setup reads appSettings; any use before this
        // line would see null.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        setContentView(R.layout.layout_cp_auth);
        View header = ViewUtility.setupCaptiveNetworkHeader(this, appSettings);
        ((CustomTextView) header.findViewById(R.id.tvHeaderTitle)).setText(R.string.connect_to_approved_network);
        progressBar = header.findViewById(R.id.progressBar);
        header.findViewById(R.id.llCloseCaptiveNetwork).setOnClickListener(v -> onBackPressed());
        // Registered before the first load, so a task run from onPageFinished reports back to this
        // activity.
        networkAuthenticationTask.setListener(this);
        WebView webView = findViewById(R.id.webViewCaptiveNetwork);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // Each completed page, such as each step of the sign-in, starts another
                // connectivity check.
                networkAuthenticationTask.execute();
            }
        });
        try {
            // The same probe address as NetworkAuthenticationTask's, through the same setting.
            webView.loadUrl(urlFactory.toUrl(CHECK_URL).toString());
        } catch (MalformedURLException e) {
            // No page can be shown without a valid address, so a malformed one is treated as a
            // fatal state.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void success() {
        setResult(1011);
        finish();
    }

    @Override
    public void failed(@NonNull NetworkType type) {
        // The activity stays open after a failed check; the next finished page load runs the check
        // again.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        setResult(1012);
        finish();
    }
}
