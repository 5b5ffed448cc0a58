/*
 * Shows the page named by the intent's URL extra in a WebView with JavaScript and zoom, behind a
 * progress dialog shown while pages load. Guice fills the injected fields in onCreate before
 * anything reads them; onResume then applies full-screen mode from the session configuration and
 * preferences. Back steps through page history when the HISTORY extra allows it, through a back
 * callback on API 33 and later and through onKeyDown before that, and otherwise closes the screen.
 */
package net.quaritor.surf.ue2fileviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.BrowserGlobals;

/**
 * Activity class to show the browser contents using WebView.
 */
public class WebViewActivity extends Activity {
	private WebView webView;

	@Inject
	private SessionTimeoutController configurationController;

	@Inject
	private AppSettings appSettings;

	@Inject
	private AgentPreferenceManager mcPreferenceManager;

	private boolean enableHistoryBrowsing;

	/**
	 * Fullscreen is on when the session's kiosk mode or the full_screen preference is set and off
	 * otherwise; with no session config the flags are written back unchanged.
	 */
	private void setScreenMode() {

		WindowManager.LayoutParams params = getWindow().getAttributes();
		SessionState sessionState = appSettings.getConfig();
		if (sessionState != null) {
			if (sessionState.getBrowserConfig().isKioskModeEnabled()
					|| mcPreferenceManager.getBoolean("full_screen", false)) {
				// Hide the status bar.
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		getWindow().setAttributes(params);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any injected field is read; setScreenMode and onUserInteraction both
		// depend on it.
		InjectorProvider.getInstance().getInjector().injectMembers(this);

		// Now set the content view.
		setContentView(R.layout.webview);

		// Shown indeterminate and cancelable before loading starts; the client below dismisses it
		// when a page finishes and shows it again when the next one starts.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"",
				getString(R.string.web_view_progress) + "...", true, true);

		// Code for the button to finish and close the browser.
		final Button finishButton = (Button) findViewById(R.id.web_view_btn);
		finishButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webViewLocal,
					String url) {
				// Finish the WebView activity on the exit URL.
				if (url.startsWith("smartoffice://")) {
					finish();
				}
				// Returning false lets the WebView load every URL itself; the exit URL only adds a
				// finish() call.
				return false;
			}
		};

		Intent intent = getIntent();
		String url = intent.getStringExtra("URL");
		// History browsing defaults to on when the caller omits HISTORY.
		enableHistoryBrowsing = intent.getBooleanExtra("HISTORY", true);

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(webViewClient);
		// With no URL extra nothing is loaded, so the progress dialog stays up until the user
		// cancels it.
		if (url != null) {
			webView.loadUrl(url);
		}

		// API 33 and later route back through this callback, which is why onKeyDown skips its own
		// back handling there; it goes back in history when allowed and closes the activity
		// otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			OnBackInvokedCallback callback = new OnBackInvokedCallback() {
				@Override
				public void onBackInvoked() {
					if (webView.canGoBack() && enableHistoryBrowsing) {
						webView.goBack();
					} else {
						finish();
					}
				}
			};

			getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
					OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Will be invoked when any key is pressed on the keypad.
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below API 33 back steps through page history when possible and allowed; any other case
		// falls through to the default key handling.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()
					&& enableHistoryBrowsing) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restarts the session timer whenever the user interacts with the activity.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		configurationController.restartSessionTimerIfEnabled();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both run on every resume, so the global context points at this activity again and a
		// change to kiosk mode or the full_screen preference shows up when the user returns.
		BrowserGlobals.setGlobalContext(this);
		setScreenMode();
	}
}
