package net.quaritor.surf.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.AccessTokenManager;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.IdpLoginActivity;
import net.quaritor.surf.ui.activities.IdpLogoutActivity;
import net.quaritor.surf.ui.activities.LoginActivity;
import net.quaritor.surf.ui.views.CustomTextInputLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import stubs.agent.McAgentStandIn;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import stubs.signin.IdpStandIn;
import stubs.signin.LoginServerStandIn;
import stubs.tunnel.GatewayStandIn;
import stubs.tunnel.Tls;

/** Sign-in as the profile's loginSettings ask for it: user name and password (type 0) or the IdP (type 1). */
@RunWith(SurfRunner.class)
public class SignInTest {
  /**
   * Holds the agent folder. JUnit gives each test a new instance and a new folder, so agentDir
   * starts as null in every test.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Created by the first signInAtIdp call and reused by later sign-ins and cold starts in the same
   * test; it stays null in tests that never reach the IdP.
   */
  private IdpStandIn idp;
  /**
   * Stays null until the first startWith. Once it is set, later launches reuse the profile already
   * written there, so loginSettings passed to a later call are ignored.
   */
  private File agentDir;
  /**
   * Only the gateway test sets this, before its first launch. Every other test serves the sample's
   * payload with only loginSettings replaced.
   */
  private JsonObject gatewaySettings;

  @After
  public void stopIdp() {
    if (idp != null) {
      idp.close();
    }
  }

  @Test
  public void typeZeroChecksFieldsAndKeepsUserWithoutGateway() throws Exception {
    JsonObject login = new JsonObject();
    login.addProperty("enabled", true);
    login.addProperty("type", 0);
    LoginActivity screen = (LoginActivity) last(startWith(login));

    // Each of the first two attempts leaves one field empty. An empty user name should show the
    // login_email text and an empty password the login_error_password text.
    signIn(screen, "", "secret");
    assertTrue(Phone.visibleText(screen).contains(screen.getString(R.string.login_email)));
    signIn(screen, "alice", "");
    assertTrue(Phone.visibleText(screen).contains(screen.getString(R.string.login_error_password)));
    // The gateway checks the credentials; with the proxy off it is not reached and the login fails.
    signIn(screen, "alice", "secret");
    assertTrue(Phone.visibleText(screen).contains(screen.getString(R.string.loginError)));
    // getNextStartedActivity returns null when no activity was started, so this shows that the
    // failed login opened no screen.
    assertNull(Shadows.shadowOf(Phone.app()).getNextStartedActivity());
  }

  @Test
  public void typeZeroChecksPasswordAtLoginServerThroughTheGateway() throws Exception {
    // Trust and the JVM-wide http and https proxy properties are reset in the finally block so
    // that no later test inherits them.
    Tls.trust();
    try (GatewayStandIn gateway = new GatewayStandIn(); LoginServerStandIn server = new LoginServerStandIn()) {
      server.addUser("alice", "s3cret");
      // The gateway is server.com; the login server behind it is this machine.
      gateway.route("server.com", server.port());
      gatewaySettings = new JsonObject();
      gatewaySettings.addProperty("enabled", true);
      gatewaySettings.addProperty("gatewayIP", "127.0.0.1");
      // The port is written into the profile as a string.
      gatewaySettings.addProperty("gatewayPort", String.valueOf(gateway.port()));
      gatewaySettings.addProperty("gatewayRoutingUrls", "");
      JsonObject login = new JsonObject();
      login.addProperty("enabled", true);
      login.addProperty("type", 0);
      LoginActivity screen = (LoginActivity) last(startWith(login));

      // The wrong password goes first; awaitAnswers(server, 1) waits until the server has recorded
      // one device.
      signIn(screen, "alice", "wrong");
      awaitAnswers(server, 1);
      assertTrue(Phone.visibleText(screen).contains(screen.getString(R.string.loginError)));
      assertNull(Shadows.shadowOf(Phone.app()).getNextStartedActivity());

      signIn(screen, "alice", "s3cret");
      // The device count is cumulative, so the second attempt waits for 2.
      awaitAnswers(server, 2);
      assertEquals(BrowseContainerActivity.class.getName(),
          Shadows.shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
      // Comparing as a set ignores repeats: every relayed request must be the same CONNECT to port
      // 443 of the routed host, which shows the login went through the tunnel.
      assertEquals(Collections.singleton("CONNECT server.com:443"), new java.util.HashSet<>(gateway.relayed));
    } finally {
      Tls.untrust();
      for (String scheme : new String[] {"http", "https"}) {
        System.clearProperty(scheme + ".proxyHost");
        System.clearProperty(scheme + ".proxyPort");
      }
    }
  }

  /** The login server's answer travels back through the tunnel; the screen shows the outcome. */
  private static void awaitAnswers(LoginServerStandIn server, int count) throws InterruptedException {
    // Polls at most 100 times with 100 ms sleeps, about 10 seconds. It returns without failing on
    // timeout and leaves the assertions that follow to catch a missing answer.
    for (int i = 0; i < 100 && server.devices.size() < count; i++) {
      Thread.sleep(100);
    }
    Phone.settle();
  }

  @Test
  public void typeOneCodeGivesTokenAndUserThenForbiddenUserSignsInAgain() throws Exception {
    // A wrong IdP password starts nothing and stores no token.
    assertNull(signInAtIdp("alice", "wrong"));
    assertNull(token());

    assertEquals(BrowseContainerActivity.class.getName(), signInAtIdp("alice", "pw").getComponent().getClassName());
    assertNotNull(token());
    // The signed-in user is remembered under the lastloginuser preference.
    assertEquals("alice", get(AgentPreferenceManager.class).getString("lastloginuser", ""));

    // The next start asks the IdP for the user; a 403 sends the user back to sign in, token dropped.
    idp.block("alice");
    List<Activity> shown = coldStart();
    assertEquals(IdpLoginActivity.class, last(shown).getClass());
    // The error view stays hidden, so the 403 returns the user to sign-in without an error
    // message.
    assertFalse(last(shown).findViewById(R.id.idpLoginLayoutErrorView).isShown());
    assertNull(token());
  }

  @Test
  public void logoutEndsIdpSessionAndReturnsOk() throws Exception {
    signInAtIdp("alice", "pw");
    String session = get(AgentPreferenceManager.class).getDuasSessionId();
    assertTrue(idp.isSignedIn(session));

    // The agent revokes the profile: the next start signs the user out at the IdP first.
    String info = new String(Files.readAllBytes(new File(agentDir, "device-info.properties").toPath()), StandardCharsets.UTF_8);
    // Only the copy in the agent folder is rewritten, so the stub file stays enrolled for other
    // tests.
    Files.write(new File(agentDir, "device-info.properties").toPath(),
        info.replace("device_info.isEnrolled=true", "device_info.isEnrolled=false").getBytes(StandardCharsets.UTF_8));
    FragmentActivity logout = (FragmentActivity) last(coldStart());
    assertEquals(IdpLogoutActivity.class, logout.getClass());
    // The logout page lives in the activity's first fragment. Its WebView's last loaded URL is the
    // address the app opened.
    WebView page = logout.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.idpLogoutWebview);
    // Replaying that page lets the app's WebViewClient see the IdP's answer. After that, the
    // assertions expect the session ended and the activity finishing with RESULT_OK.
    browse(page, Shadows.shadowOf(page).getLastLoadedUrl(), null);

    assertFalse(idp.isSignedIn(session));
    assertTrue(logout.isFinishing());
    assertEquals(Activity.RESULT_OK, Shadows.shadowOf(logout).getResultCode());
    assertNull(token());
    // The stored session id is reset to an empty string, not removed.
    assertEquals("", get(AgentPreferenceManager.class).getDuasSessionId());
  }

  /** The app's process ended (its settings in memory are gone) and the user starts it again. */
  private static List<Activity> coldStart() {
    get(AppSettings.class).clear();
    // Clearing AppSettings first means this launch cannot reuse values held in memory from the
    // previous one.
    return Phone.launch(launcher());
  }

  /** Starts from the launcher with a type-1 profile naming the IdP stand-in, signs in on its page; returns what opens next. */
  private Intent signInAtIdp(String user, String password) throws Exception {
    // Created once per test, so a second sign-in and later cold starts reach the same IdP and user
    // store.
    if (idp == null) {
      idp = new IdpStandIn("surf-client", "policy-7");
      idp.addUser("alice", "alice@example.com", "pw");
    }
    JsonObject login = new JsonObject();
    login.addProperty("enabled", true);
    login.addProperty("type", 1);
    login.addProperty("clientId", "surf-client");
    login.addProperty("authPolicyId", "policy-7");
    login.addProperty("duasEndpoint", idp.url());
    IdpLoginActivity screen = (IdpLoginActivity) last(startWith(login));
    // The click makes the login fragment load the IdP page. Its URL is read back from the shadow
    // WebView because nothing fetches it.
    screen.findViewById(R.id.idpLoginLayoutButtonSignIn).performClick();
    Phone.settle();
    WebView page = screen.getSupportFragmentManager().findFragmentByTag("IdpLoginFragment")
        .requireView().findViewById(R.id.idpLoginWebview);
    String url = Shadows.shadowOf(page).getLastLoadedUrl();
    // First a GET collects the IdP's cookies, then the form is posted to the same URL with them. A
    // redirect answer reaches the app's WebViewClient.
    browse(page, url, null);
    // The form is not URL-encoded, so user names and passwords containing & or = would break it.
    browse(page, url, "username=" + user + "&password=" + password);
    // Returns null when the IdP rejected the password and nothing started.
    return Shadows.shadowOf(Phone.app()).getNextStartedActivity();
  }

  /** What the WebView does with a page: sends the stored cookies, keeps the ones set, and offers redirects to the app. */
  public static void browse(WebView view, String url, String form) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
    // Redirects are handled by hand so that each Location can be offered to the app first.
    connection.setInstanceFollowRedirects(false);
    // getCookie returns null when no cookie is stored for the URL, and then no header is sent.
    String cookies = CookieManager.getInstance().getCookie(url);
    if (cookies != null) {
      connection.setRequestProperty("Cookie", cookies);
    }
    if (form != null) {
      // setDoOutput turns the request into a POST.
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
    }
    // getResponseCode sends the request; the headers are read after it.
    int status = connection.getResponseCode();
    // Set-Cookie can repeat, so every value is stored against the page URL. The status line's null
    // key fails equalsIgnoreCase.
    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
      if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
        for (String cookie : header.getValue()) {
          CookieManager.getInstance().setCookie(url, cookie);
        }
      }
    }
    WebViewClient client = view.getWebViewClient();
    String location = connection.getHeaderField("Location");
    // A 3xx with a Location goes to shouldOverrideUrlLoading. If the app declines it, browse
    // follows the redirect with a plain GET, so a chain of redirects ends with onPageFinished on
    // the last page. A 3xx without a Location counts as a finished page.
    if (status / 100 == 3 && location != null) {
      if (!client.shouldOverrideUrlLoading(view, request(location))) {
        browse(view, location, null);
      }
    } else {
      client.onPageFinished(view, url);
    }
    Phone.settle();
  }

  private static WebResourceRequest request(String url) {
    // Presents the Location to the client as a main-frame GET redirect with no user gesture and no
    // headers.
    return new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return true; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    };
  }

  /**
   * Callers read the outcome from the visible text or from the next started activity.
   */
  private static void signIn(LoginActivity screen, String user, String password) {
    ((CustomTextInputLayout) screen.findViewById(R.id.cil_username)).getEditText().setText(user);
    ((CustomTextInputLayout) screen.findViewById(R.id.cil_password)).getEditText().setText(password);
    screen.findViewById(R.id.btnSignIn).performClick();
    Phone.settle();
  }

  /** Serves a copy of the sample profile with these loginSettings and starts from the launcher. */
  private List<Activity> startWith(JsonObject loginSettings) throws Exception {
    // Only the first call in a test writes the profile and installs the agent; later calls just
    // launch again.
    if (agentDir == null) {
      agentDir = temp.newFolder("agent");
      // The sample is read relative to the working directory. Only loginSettings, plus
      // gatewaySettings when set, are replaced inside cvPayloadList.
      JsonObject profile = JsonParser.parseString(new String(Files.readAllBytes(
          new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
      profile.getAsJsonObject("cvPayloadList").add("loginSettings", loginSettings);
      if (gatewaySettings != null) {
        profile.getAsJsonObject("cvPayloadList").add("gatewaySettings", gatewaySettings);
      }
      Files.write(new File(agentDir, "SecureBrowser-MCInterface.json").toPath(), profile.toString().getBytes(StandardCharsets.UTF_8));
      // device-info is copied unchanged so that a test can rewrite its copy later.
      Files.copy(new File("stubs/agent/device-info.properties").toPath(), new File(agentDir, "device-info.properties").toPath());
      McAgentStandIn.install(agentDir);
      Phone.grantAll();
      // A type-1 start, or one with the gateway, checks the network; on mobile data it goes on without probing an outside host.
      Phone.useMobileData();
    }
    // Returns the activities shown during the launch; the last one is the screen under test.
    return Phone.launch(launcher());
  }

  private static Intent launcher() {
    return Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
  }

  private static Activity last(List<Activity> shown) {
    // Throws if the launch showed nothing.
    return shown.get(shown.size() - 1);
  }

  private static <T> T get(Class<T> type) {
    return InjectorProvider.getInstance().getInjector().getInstance(type);
  }

  /**
   * Looked up through the injector on each call, so it reflects the token after sign-in, logout or
   * a 403.
   */
  private static Object token() {
    return get(AccessTokenManager.class).getAccessToken();
  }
}
