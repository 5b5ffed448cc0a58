package net.quaritor.surf.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.preference.PreferenceFragmentCompat;

import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.Settings;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;
import userdao.UserSettingDao;

/** Settings from the browser's menu (job J11). */
@RunWith(SurfRunner.class)
public class SettingsTest {
  private BrowseContainerActivity browser;

  @Before
  public void newProcess() {
    TabManager.closeAllTabs();
  }

  private Settings settings() throws Exception {
    Phone.grantAll();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    browser = (BrowseContainerActivity) shown.get(shown.size() - 1);
    browser.onMenuOverFlowItemClick(browser.getString(R.string.Settings));
    Intent next = Shadows.shadowOf(browser).getNextStartedActivityForResult().intent;
    return (Settings) Phone.start(next);
  }

  /** The user taps the row whose title is the given text; fails when no such row shows. */
  private static void tap(Settings settings, int title) {
    Phone.settle();
    PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
    ViewGroup rows = screen.getListView();
    rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 480, 800);
    for (int i = 0; i < rows.getChildCount(); i++) {
      View row = rows.getChildAt(i);
      if (((android.widget.TextView) row.findViewById(android.R.id.title)).getText().toString().equals(settings.getString(title))) {
        row.performClick();
        Phone.settle();
        return;
      }
    }
    throw new AssertionError("no row " + settings.getString(title));
  }

  private static SecureWebView tab(Activity browser) {
    ViewGroup views = browser.findViewById(R.id.BrowserView);
    return (SecureWebView) views.getChildAt(views.getChildCount() - 1);
  }

  private static <T> T get(Class<T> type) {
    return InjectorProvider.getInstance().getInjector().getInstance(type);
  }

  @Test
  public void textScaleAndToggleReachTabsAndStoreThenResetRestoresDefaults() throws Exception {
    Settings settings = settings();
    SecureWebView view = tab(browser);
    tap(settings, R.string.Accessibility);
    tap(settings, R.string.dialog_text_scaling);
    Dialog scaling = ShadowDialog.getLatestDialog();
    ((SeekBar) scaling.findViewById(R.id.seekBarForScaling)).setProgress(70);
    scaling.findViewById(R.id.okay_btn).performClick();
    assertEquals(120, view.getSettings().getTextZoom());
    assertEquals("120", get(AgentPreferenceManager.class).getString("text_scaling", ""));
    assertEquals("120", get(UserSettingDao.class).getStringPref("text_scaling", ""));

    settings.onBackPressed();
    tap(settings, R.string.Advanced);
    tap(settings, R.string.pref_open_links);
    assertTrue(view.getSettings().supportMultipleWindows());
    assertTrue(get(AgentPreferenceManager.class).getBoolean("open_links", false));
    assertTrue(get(UserSettingDao.class).getBooleanPref("open_links", false));

    settings.onBackPressed();
    tap(settings, R.string.reset_default);
    ShadowDialog.getLatestDialog().findViewById(R.id.okay_btn).performClick();
    assertEquals(100, view.getSettings().getTextZoom());
    assertFalse(view.getSettings().supportMultipleWindows());
    assertEquals("100", get(AgentPreferenceManager.class).getString("text_scaling", ""));
    assertFalse(get(AgentPreferenceManager.class).getBoolean("open_links", true));
  }
}
