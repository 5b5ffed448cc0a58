/*
 * Runs Surf's network policy against a local HTTP server that stands in for the connectivity
 * probe. `start` serves a changed agent profile, redirects the probe's host property to that
 * server and launches from the launcher; `useWifi` switches the active network's capabilities.
 * `signedInAtPortal` decides the probe's answer, so flipping it mid-test changes what the app sees
 * on its next check. Setup closes all tabs and starts the server, and teardown stops it and
 * restores the host property, so each test starts alike.
 */
package net.quaritor.surf.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.services.ConnectivityChangeService;
import net.quaritor.surf.settings.AgentProfile;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.CaptiveNetworkAuthenticationActivity;
import net.quaritor.surf.ui.activities.IdpLoginActivity;
import net.quaritor.surf.ui.activities.SplashActivity;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import androidx.test.platform.app.InstrumentationRegistry;

import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/** Network policy: the network-type restriction, network changes, and the captive-portal check. */
@RunWith(SurfRunner.class)
public class NetworkPolicyTest {
  /**
   * Gives each test a fresh folder for the served agent profile.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  /** The address the probe answers from: 204 once the user has signed in at the portal, else a redirect to it. */
  private HttpServer probe;
  /** Where the phone sends the public probe when no test points it elsewhere. */
  private final String noWayOut = System.getProperty("surf.host.www.google.com");
  /**
   * Volatile because the probe handler runs on the HTTP server's thread while the test thread sets
   * the flag.
   */
  private volatile boolean signedInAtPortal;

  @Before
  public void startProbe() throws Exception {
    // Tabs are static state in `TabManager`, so tabs left by an earlier test are closed first.
    TabManager.closeAllTabs();
    // Port 0 makes the server pick a free loopback port, which is read back later through
    // `getAddress().getPort()`.
    probe = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    probe.createContext("/generate_204", exchange -> {
      if (!signedInAtPortal) {
        exchange.getResponseHeaders().add("Location", "/portal");
      }
      // A length of -1 sends headers with no body. The answer is 204 after sign-in, or otherwise
      // 302 with the `Location` header added just above.
      exchange.sendResponseHeaders(signedInAtPortal ? 204 : 302, -1);
      exchange.close();
    });
    probe.start();
  }

  @After
  public void stopProbe() {
    probe.stop(0);
    // Restores the value captured when the test object was built, so later tests get the original
    // probe host.
    System.setProperty("surf.host.www.google.com", noWayOut);
  }

  /** The phone joins a Wi-Fi network; behind a portal the system marks it as captive. */
  private static void useWifi(boolean captive) {
    ConnectivityManager connectivity = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    if (captive) {
      Shadows.shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }
    // Replaces the capabilities of the current active network rather than adding a second network.
    Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
  }

  /** Serves the sample profile changed as given, points the probe's host setting at the loopback server, starts from the launcher. */
  private List<Activity> start(java.util.function.Consumer<JsonObject> change) throws Exception {
    AgentProfile.serve(temp.newFolder("agent"), change);
    Phone.grantAll();
    // Must be set before launch so the app's first probe already goes to the loopback server.
    System.setProperty("surf.host.www.google.com", "http://127.0.0.1:" + probe.getAddress().getPort());
    return Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
  }

  @Test
  public void restrictedTypeShowsRestrictionPageAndAllowedNetworkReloadsIt() throws Exception {
    // Mobile data is made the active network before start, so the profile's cellular restriction
    // applies from the first load.
    Phone.useMobileData();
    // The change turns off `cellularEnabled` inside `networkSettings`, forbidding the network the
    // phone is on.
    List<Activity> shown = start(profile -> profile.getAsJsonObject("networkSettings").addProperty("cellularEnabled", false));
    BrowseContainerActivity browser = (BrowseContainerActivity) shown.get(shown.size() - 1);
    // The system runs the service the app started, which listens for network changes.
    Robolectric.buildService(ConnectivityChangeService.class).create();
    // The broadcast is sent after the service is created, so its receiver is registered and gets
    // the change.
    Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    Phone.settle();

    ViewGroup views = browser.findViewById(R.id.BrowserView);
    SecureWebView view = (SecureWebView) views.getChildAt(views.getChildCount() - 1);
    TextView bar = browser.findViewById(R.id.searchBar);
    bar.setText("www.example.com");
    bar.onEditorAction(EditorInfo.IME_ACTION_GO);
    Phone.settle();
    // The restriction page is given as inline data with a base URL, not loaded from a URL, so the
    // last data load is inspected.
    String page = Shadows.shadowOf(view).getLastLoadDataWithBaseURL().data;
    assertTrue(page, page.contains(browser.getString(R.string.err_msg_cellular_restricted)));

    // On an allowed network the receiver brings the browser back, which reloads the page.
    signedInAtPortal = true;
    useWifi(false);
    Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    Phone.settle();
    Intent front = Shadows.shadowOf(Phone.app()).getNextStartedActivity();
    assertEquals(BrowseContainerActivity.class.getName(), front.getComponent().getClassName());
    // The started intent is delivered to the existing activity by hand, which triggers the reload.
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(browser, front);
    Phone.settle();
    // The reloaded address is the typed host with an http scheme put in front.
    assertEquals("http://www.example.com", Shadows.shadowOf(view).getLastLoadedUrl());
  }

  /** On Wi-Fi behind a portal, a start with sign-in of type 1 checks the network; the IdP is never reached here. */
  private List<Activity> startBehindPortal() throws Exception {
    useWifi(true);
    return start(profile -> {
      JsonObject login = new JsonObject();
      login.addProperty("enabled", true);
      login.addProperty("type", 1);
      // The login endpoint also points at the loopback server, so nothing outside the machine is
      // contacted during start.
      login.addProperty("duasEndpoint", "http://127.0.0.1:" + probe.getAddress().getPort());
      profile.add("loginSettings", login);
    });
  }

  @Test
  public void captivePortalOpensSignInScreenWhoseResultGoesBackToSplash() throws Exception {
    List<Activity> shown = startBehindPortal();
    // Splash is the first activity shown and the captive screen the last, since splash starts the
    // check screen for a result.
    SplashActivity splash = (SplashActivity) shown.get(0);
    CaptiveNetworkAuthenticationActivity captive = (CaptiveNetworkAuthenticationActivity) shown.get(shown.size() - 1);
    WebView page = captive.findViewById(R.id.webViewCaptiveNetwork);
    // The captive screen first loads the probe's `/generate_204` path on the loopback server.
    assertEquals("http://127.0.0.1:" + probe.getAddress().getPort() + "/generate_204", Shadows.shadowOf(page).getLastLoadedUrl());

    // The user signs in on the portal's page; once it has loaded, the probe answers 204.
    signedInAtPortal = true;
    // Finishing a page load makes the screen probe again; with the flag set it gets 204 and
    // closes.
    Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/portal");
    Phone.settle();
    assertTrue(captive.isFinishing());
    assertEquals(1011, Shadows.shadowOf(captive).getResultCode());
    // The captive result is handed to splash's pending request, because the test harness does not
    // deliver results by itself.
    Shadows.shadowOf(splash).receiveResult(Shadows.shadowOf(splash).getNextStartedActivityForResult().intent, 1011, null);
    Phone.settle();
    // With result 1011, splash goes on to the identity-provider login.
    assertEquals(IdpLoginActivity.class.getName(), Shadows.shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void closingCaptiveScreenEndsTheStart() throws Exception {
    List<Activity> shown = startBehindPortal();
    SplashActivity splash = (SplashActivity) shown.get(0);
    CaptiveNetworkAuthenticationActivity captive = (CaptiveNetworkAuthenticationActivity) shown.get(shown.size() - 1);
    captive.findViewById(R.id.llCloseCaptiveNetwork).performClick();
    // The close button ends the screen with result 1012 and, unlike the sign-in path, needs no
    // settle first.
    assertEquals(1012, Shadows.shadowOf(captive).getResultCode());
    Shadows.shadowOf(splash).receiveResult(Shadows.shadowOf(splash).getNextStartedActivityForResult().intent, 1012, null);
    assertTrue(splash.isFinishing());
    // Start stops before any configuration is stored, so `AppSettings` still has no config.
    assertNull(InjectorProvider.getInstance().getInjector().getInstance(AppSettings.class).getConfig());
  }
}
