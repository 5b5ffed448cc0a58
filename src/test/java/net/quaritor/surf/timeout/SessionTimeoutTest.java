/*
 * Signs a user in through an IdP login on a profile with a one-minute inactivity timeout. The test
 * then advances the main looper's clock second by second to see when the countdown dialog shows,
 * what a reset does, and that expiry starts logout with the session-timeout reason. A running
 * download holds the timer off, and a user interaction restarts it. signedIn sets up each test's
 * session and keeps the IdP, which the @After method closes.
 */
package net.quaritor.surf.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import download.dao.ContentDownloadDao;
import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.mccommunication.mccommands.LogoutReason;
import net.quaritor.surf.settings.AgentProfile;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.IdpLoginActivity;
import net.quaritor.surf.ui.activities.LogoutActivity;
import net.quaritor.surf.ui.dialogs.SessionTimeoutDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.agent.McAgentStandIn;
import net.quaritor.surf.signin.SignInTest;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import stubs.signin.IdpStandIn;
import surf.tabs.TabManager;

/** The profile's inactivity timeout on a signed-in session. */
@RunWith(SurfRunner.class)
public class SessionTimeoutTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  /**
   * Set by signedIn. It stays null when a test fails before that, hence the check on close.
   */
  private IdpStandIn idp;

  @After
  public void stopIdp() {
    if (idp != null) {
      idp.close();
    }
  }

  /** A one-minute timeout on a profile with IdP sign-in; the user signs in and reaches the browser. */
  private BrowseContainerActivity signedIn(boolean namesGateway) throws Exception {
    TabManager.closeAllTabs();
    idp = new IdpStandIn("surf", "policy");
    idp.addUser("alice", "alice@example.com", "pw");
    // The login settings point at the IdP's URL with the same client and policy ids the IdP was
    // built with.
    AgentProfile.serve(temp.newFolder("agent"), profile -> {
      JsonObject login = new JsonObject();
      login.addProperty("enabled", true);
      login.addProperty("type", 1);
      login.addProperty("clientId", "surf");
      login.addProperty("authPolicyId", "policy");
      login.addProperty("duasEndpoint", idp.url());
      profile.add("loginSettings", login);
      // A profile names its gateway even when it is off; the signed-in user is kept with it.
      if (namesGateway) {
        JsonObject gateway = new JsonObject();
        gateway.addProperty("enabled", false);
        profile.add("gatewaySettings", gateway);
      }
      // The timeout is 1 minute, so with the 30 s countdown the dialog is due 30 s after the timer
      // starts.
      profile.getAsJsonObject("cvPayload").getAsJsonObject("applicationSettings").addProperty("inactivityTimeout", 1);
    });
    Phone.grantAll();
    Phone.useMobileData();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    // The IdP login screen is the last activity that launch shows.
    IdpLoginActivity login = (IdpLoginActivity) shown.get(shown.size() - 1);
    login.findViewById(R.id.idpLoginLayoutButtonSignIn).performClick();
    Phone.settle();
    // The login web view lives in the fragment tagged IdpLoginFragment. Its last loaded URL is the
    // sign-in page that both calls below use.
    WebView page = login.getSupportFragmentManager().findFragmentByTag("IdpLoginFragment").requireView().findViewById(R.id.idpLoginWebview);
    String url = Shadows.shadowOf(page).getLastLoadedUrl();
    // The first call passes no form data. The second sends the user's name and password to the
    // same URL.
    SignInTest.browse(page, url, null);
    SignInTest.browse(page, url, "username=alice&password=pw");
    // Signing in starts the browser. Launching that intent returns its activities, and the last
    // one is the browser.
    List<Activity> browser = Phone.launch(Shadows.shadowOf(Phone.app()).getNextStartedActivity());
    return (BrowseContainerActivity) browser.get(browser.size() - 1);
  }

  /** The user leaves the phone alone for up to the given seconds, until the countdown dialog shows. */
  private static SessionTimeoutDialog idleUntilDialog(int seconds) {
    // Advances one second at a time and checks after each step, so the caller learns within a
    // second when the dialog appears. It returns null if no dialog shows within the given seconds.
    for (int i = 0; i < seconds; i++) {
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      Dialog dialog = ShadowDialog.getLatestDialog();
      // Only a showing SessionTimeoutDialog counts. Any other dialog, or a dismissed one, is
      // passed over.
      if (dialog instanceof SessionTimeoutDialog && dialog.isShowing()) {
        return (SessionTimeoutDialog) dialog;
      }
    }
    return null;
  }

  @Test
  public void countdownShowsResetKeepsSessionExpiryLogsOut() throws Exception {
    BrowseContainerActivity browser = signedIn(true);
    // A running download holds the timeout off.
    DownloadItem download = new DownloadItem();
    // Only a row in DOWNLOADING state is inserted; nothing is actually fetched.
    download.setStatus(DownloadStatus.DOWNLOADING);
    download.setUrl("http://127.0.0.1/report.pdf");
    download.setDescription("report.pdf");
    download.setMimeType("application/pdf");
    ContentDownloadDao downloads = InjectorProvider.getInstance().getInjector().getInstance(ContentDownloadDao.class);
    long row = downloads.insertContent(download);
    // 40 s is past the 30 s at which the dialog would otherwise show, yet none appears while the
    // row is there.
    assertNull(idleUntilDialog(40));
    // insertContent returns the id as a long, while deleteById takes an int, hence the cast.
    downloads.deleteById((int) row);

    // The user touches the screen; the timer runs for the timeout less the 30 s countdown.
    browser.onUserInteraction();
    // The dialog is due 30 s after the interaction, so 31 one-second steps are enough.
    SessionTimeoutDialog dialog = idleUntilDialog(31);
    // Reset hides the dialog and restarts the timer. 35 s later the browser is still open and no
    // logout screen has started.
    dialog.findViewById(R.id.reset_btn).performClick();
    assertFalse(dialog.isShowing());
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
    assertFalse(browser.isFinishing());
    assertNull(Shadows.shadowOf(Phone.app()).getNextStartedActivity());

    // The dialog is back within 30 s of the reset. The next 31 s outlast its 30 s countdown.
    idleUntilDialog(31);
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    Phone.settle();
    Intent logout = Shadows.shadowOf(Phone.app()).getNextStartedActivity();
    assertEquals(LogoutReason.SESSION_TIMEOUT, logout.getSerializableExtra("istimeout"));
    // The agent hears of the timeout, with the user and the minutes.
    assertTrue(McAgentStandIn.SENT.stream().anyMatch(sent -> sent.getAsString("MESSAGE").contains("alice ended after 1 minutes")));
    List<Activity> shown = Phone.launch(logout);
    // The logout screen is the first activity launched from the intent, and its visible text
    // includes the session-timeout title.
    LogoutActivity screen = (LogoutActivity) shown.get(0);
    assertTrue(Phone.visibleText(screen).contains(screen.getString(R.string.session_timeout_notification_title)));
  }

  @Test
  public void expiryLogsOutAlsoWhenTheProfileNamesNoGateway() throws Exception {
    // The profile has no gatewaySettings here, and expiry must still reach logout.
    signedIn(false);
    idleUntilDialog(31);
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    Phone.settle();
    Intent logout = Shadows.shadowOf(Phone.app()).getNextStartedActivity();
    assertEquals(LogoutReason.SESSION_TIMEOUT, logout.getSerializableExtra("istimeout"));
  }
}
