/*
 * Opens Settings from the browser's overflow menu and taps its preference rows by title. Each test
 * first serves a copy of the sample profile, changed or not, through AgentProfile and then
 * launches the browser. The tests check that a setting reaches the current tab's WebSettings and
 * is stored in both AgentPreferenceManager and UserSettingDao, that reset restores the defaults,
 * and that the profile can hide rows. They also check that download locations outside the public
 * Downloads folder are refused and that a debug report is uploaded to a local SFTP server.
 */
package net.quaritor.surf.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.Settings;
import net.quaritor.surf.ui.views.CustomTextInputLayout;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Phone;
import stubs.host.SurfRunner;
import stubs.sftp.UploadServers;
import surf.tabs.TabManager;
import userdao.UserSettingDao;

/** Settings from the browser's menu. */
@RunWith(SurfRunner.class)
public class SettingsTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  /**
   * The browser is set by settings(), so tests can reach the tab of the browser that opened
   * Settings.
   */
  private BrowseContainerActivity browser;

  @Before
  public void newProcess() {
    TabManager.closeAllTabs();
  }

  private Settings settings() throws Exception {
    // A change that does nothing serves the sample profile unedited.
    return settings(profile -> { });
  }

  /** Serves the sample profile changed as given, starts from the launcher and opens Settings from the browser's menu. */
  private Settings settings(Consumer<JsonObject> change) throws Exception {
    // TemporaryFolder.newFolder fails if "agent" already exists, so settings() can run only once
    // per test.
    AgentProfile.serve(temp.newFolder("agent"), change);
    Phone.grantAll();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    browser = (BrowseContainerActivity) shown.get(shown.size() - 1);
    browser.onMenuOverFlowItemClick(browser.getString(R.string.Settings));
    // The Settings screen is started from the intent the browser asked for. It is not settled
    // here, because row settles before it reads.
    Intent next = Shadows.shadowOf(browser).getNextStartedActivityForResult().intent;
    return (Settings) Phone.start(next);
  }

  /** The user taps the row whose title is the given text; fails when no such row shows. */
  private static void tap(Settings settings, int title) {
    if (!row(settings, title)) {
      throw new AssertionError("no row " + settings.getString(title));
    }
  }

  /** Whether a row with the given title shows; the user taps it if so. */
  private static boolean row(Settings settings, int title) {
    // Settling first finishes any screen change from an earlier tap, and the layout makes the list
    // create its rows. Only rows that fit in the 800-pixel height are compared, by their exact
    // title text.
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
        return true;
      }
    }
    return false;
  }

  private static SecureWebView tab(Activity browser) {
    ViewGroup views = browser.findViewById(R.id.BrowserView);
    return (SecureWebView) views.getChildAt(views.getChildCount() - 1);
  }

  private static <T> T get(Class<T> type) {
    // This returns the type's instance from the app's injector.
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

    // Going back returns to the top-level screen, where the next category row can be tapped.
    settings.onBackPressed();
    tap(settings, R.string.Advanced);
    // A single tap turns "open links" on, and the tab's WebSettings then support multiple windows.
    tap(settings, R.string.pref_open_links);
    assertTrue(view.getSettings().supportMultipleWindows());
    assertTrue(get(AgentPreferenceManager.class).getBoolean("open_links", false));
    assertTrue(get(UserSettingDao.class).getBooleanPref("open_links", false));

    settings.onBackPressed();
    tap(settings, R.string.reset_default);
    // Confirming the reset brings the zoom back to 100 and turns "open links" off, both on the tab
    // and in storage.
    ShadowDialog.getLatestDialog().findViewById(R.id.okay_btn).performClick();
    assertEquals(100, view.getSettings().getTextZoom());
    assertFalse(view.getSettings().supportMultipleWindows());
    assertEquals("100", get(AgentPreferenceManager.class).getString("text_scaling", ""));
    assertFalse(get(AgentPreferenceManager.class).getBoolean("open_links", true));
  }

  @Test
  public void profileHidesRows() throws Exception {
    // The flag is added as the string "true" to agentApplicationSettings inside the served
    // cvPayloadList.
    Settings settings = settings(profile -> profile.getAsJsonObject("agentApplicationSettings").addProperty("hideAdvanced", "true"));
    assertFalse(row(settings, R.string.Advanced));
    tap(settings, R.string.Accessibility);
    // Rows inside Accessibility stay visible when Advanced is hidden; this call also taps the row.
    assertTrue(row(settings, R.string.dialog_text_scaling));
  }

  @Test
  public void downloadLocationMustBeWritableAndInsideDownloads() throws Exception {
    Settings settings = settings();
    tap(settings, R.string.Advanced);
    String before = get(AgentPreferenceManager.class).getString("download_location", "");
    // Four inputs are tried: an empty path, a folder that does not exist, a folder under the app's
    // own files directory, and a Reports folder inside public Downloads. Only the last one may be
    // stored.
    for (String path : new String[] {"", "/no/such/folder", settings.getFilesDir() + "/elsewhere",
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Reports"}) {
      tap(settings, R.string.download_location);
      Dialog dialog = ShadowDialog.getLatestDialog();
      ((CustomTextInputLayout) dialog.findViewById(R.id.tilDownloadLocation)).setText(path);
      dialog.findViewById(R.id.okay_btn).performClick();
      // A refused path keeps the dialog open and leaves the stored value as it was. Cancel closes
      // the dialog so the next round can open a fresh one.
      if (!path.endsWith("Reports")) {
        assertTrue(path, dialog.isShowing());
        assertEquals(before, get(AgentPreferenceManager.class).getString("download_location", ""));
        dialog.findViewById(R.id.cancel_btn).performClick();
      } else {
        assertFalse(dialog.isShowing());
        assertEquals(path, get(AgentPreferenceManager.class).getString("download_location", ""));
        assertEquals(path, get(UserSettingDao.class).getStringPref("download_location", ""));
      }
    }
  }

  @Test
  public void debugReportIsSentFromAdvancedSettings() throws Exception {
    Settings settings = settings();
    // What the agent's ENABLESENDDEVICEREPORT command leaves in the preferences.
    get(AgentPreferenceManager.class).putBoolean2("ENABLESENDDEVICEREPORT", true);
    File root = temp.newFolder("sftp");
    // The try block closes the SFTP servers when the test ends, whether it passes or fails.
    try (UploadServers servers = new UploadServers(root, false).useForUploads()) {
      tap(settings, R.string.Advanced);
      tap(settings, R.string.generate_debug_report);
      ShadowDialog.getLatestDialog().findViewById(R.id.okay_btn).performClick();
      String sent = settings.getString(R.string.debug_report_sent_successfully);
      // The loop settles repeatedly until the success toast shows, capped at 200 rounds, so a
      // report that never arrives fails at the assertion below instead of looping forever.
      for (int i = 0; i < 200 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
        Phone.settle();
      }
      assertEquals(sent, ShadowToast.getTextOfLatestToast());
      // Exactly one file must have been uploaded into AppUploads/Android on the server.
      assertEquals(1, new File(root, "AppUploads/Android").list().length);
    }
  }
}
