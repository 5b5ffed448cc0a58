/*
 * Provides the same shared lifecycle handling for AppCompatActivity screens and also loads the
 * branding colors for subclasses. onCreate injects dependencies, routes to ErrorActivity when no
 * configuration is loaded, and reads the browser restrictions that onResume turns into window
 * flags. onStart registers the logout receiver once and starts the session timer, user interaction
 * restarts it, and onDestroy unregisters the receiver. Delayed tasks posted in onPause and
 * onResume switch the shared proxy off when CommonUtils reports the app in the background and back
 * on after each resume.
 */
package net.quaritor.surf.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BrowserSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.receivers.LogoutReceiver;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ProxySettings;
import net.quaritor.surf.utils.ViewUtility;

public class BaseAppCompatActivity extends AppCompatActivity {


  /**
   * These three fields are null until injectMembers runs in onCreate.
   */
  @Inject
  private AppSettings appSettings;
  @Inject
  private SessionTimeoutController configurationController;
  @Inject
  private AgentPreferenceManager mcPreferenceManager;
  /**
   * Stays null when onCreate finds no configuration.
   */
  private BrowserSettings browserRestrictions;
  private LogoutReceiver logoutReceiver;

  /**
   * Filled in onCreate for subclasses to read; it is set even when there is no configuration.
   */
  protected ThemeColors brandingConfigurationSettings;

  /**
   * Privately registers to receive broadcasted messages from LogoutReceiver.
   */
  private void registerLogoutReceiver() {
    // The receiver holds this activity and reacts only to the logout action string, which is
    // delivered within the same process.
    logoutReceiver = new LogoutReceiver(BaseAppCompatActivity.this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.sb.ACTION_LOGOUT");
    LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, filter);
  }


  /**
   * Privately unregisters/removes the listeners registered to receive broadcasted messages from LogoutReceiver.
   */
  private void unregisterLogoutReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Has to run before the injected fields are read below.
    InjectorProvider.getInstance().getInjector().injectMembers(this);
    ViewUtility.setupActivity(this);
    // A missing configuration clears the task, starts ErrorActivity and finishes this activity.
    if (appSettings.getConfig() == null) {
      Intent intent = new Intent(getApplicationContext(), ErrorActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      finish();
    }
    // finish() does not return early, so the restrictions are read here only if a configuration
    // exists.
    if (appSettings.getConfig() != null) {
      browserRestrictions = appSettings.getConfig().getBrowserConfig();
    }
    // Computed from appSettings after the configuration checks, whether or not a configuration was
    // found.
    brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterLogoutReceiver();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The background check runs after the 1.5-second delay, not at the moment of pausing.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (CommonUtils.isInBackground()) {
          ProxySettings.INSTANCE.setProxyEnabled(false);
        }
      }
    }, 1500L);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A pending clear-cache preference triggers clearCacheAndRestart before the rest of the setup.
    if (mcPreferenceManager.getBoolean("isClearCache", false)) {
      CommonUtils.clearCacheAndRestart(this, mcPreferenceManager);
    }
    BrowserGlobals.setGlobalContext(this);
    // FLAG_SECURE is only ever added here; this class never clears it.
    if (browserRestrictions.isScreenCaptureDisabled()) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    WindowManager.LayoutParams attrs = getWindow().getAttributes();
    // Fullscreen is re-decided from the kiosk setting or the preference on each resume, then
    // applied through setAttributes.
    if (browserRestrictions.isKioskModeEnabled() || (mcPreferenceManager.getBoolean("full_screen", false))) {
      attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    } else {
      attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
    getWindow().setAttributes(attrs);
    // Turns the proxy back on 1.5 seconds after every resume, with no background check.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        ProxySettings.INSTANCE.setProxyEnabled(true);
      }
    }, 1500L);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registration happens once per instance, and the receiver is removed only in onDestroy.
    if (logoutReceiver == null) {
      registerLogoutReceiver();
    }
    // Runs on every start; the controller decides whether a timer is actually started.
    configurationController.startSessionTimerIfEnabled();
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    // Whenever the user clicks anywhere on the screen (has any interaction with the screen), the timer, if enabled,
    // would be restarted/reset.
    configurationController.restartSessionTimerIfEnabled();
  }

  public void callExitTransition() {
    // Takes effect only when called right after startActivity or finish.
    this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * Creates an Intent based on the given context and class.
   *
   * @param context context in which this Activity is based.
   * @param cls activity that will be used for this Intent.
   * @return Intent that was created based on the given parameters.
   */
  public Intent createIntent(Context context, Class<?> cls) {
    return new Intent(context, cls);
  }

}
