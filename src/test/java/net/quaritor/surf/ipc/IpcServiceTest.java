/*
 * Drives Surf's IPC service and analytics provider from the client SDK, as if from other installed
 * apps. Each `Client` installs or binds a caller app and then binds the SDK's `IpcConnection` to
 * Surf, so connection-state callbacks land in `states` and pushed events in `events`. The tests
 * check four things: the connect–read–disconnect cycle, a pushed page visit, refusals recorded by
 * the connection controller, and the provider's per-signature access. `Phone.settle()` runs after
 * every bind, disconnect or page action, because callbacks are only asserted after the queued work
 * has run.
 */
package net.quaritor.surf.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quaritor.ixlavex.error.XTSStatus;
import net.quaritor.ixlavex.ipc.model.Request;
import net.quaritor.ixlavex.ipc.model.XTSResponse;
import net.quaritor.ixlavex.ipc.services.ConnectionService;
import net.quaritor.surf.R;
import net.quaritor.surf.storage.AnalyticsDatabaseHelper;
import net.quaritor.surf.ui.views.SecureWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import app.core.XTSApplication;
import app.ipc.ConnectionController;
import app.ipc.IpcConnection;
import app.ipc.api.ConnectionListener;
import app.ipc.api.IpcClient;
import app.ipc.api.IpcServiceCallback;
import stubs.host.OtherApp;
import stubs.host.Phone;
import stubs.host.SurfRunner;

/** Other apps bind Surf's IPC service and query its analytics provider. */
@RunWith(SurfRunner.class)
public class IpcServiceTest {
  /**
   * The same key is used for the "android" package and for each caller from `platformApp`, so
   * those callers match the platform signature.
   */
  private static final byte[] PLATFORM_KEY = "platform key".getBytes();

  /** A client app's side: the SDK's connection, with what the service and the callback hand it. */
  static final class Client implements IpcServiceCallback, ConnectionListener {
    final ConnectionController connection = new ConnectionController();
    /**
     * Shares the application client's preferences, so the connection is made with the same stored
     * settings the app uses.
     */
    final IpcConnection ipc = new IpcConnection(connection, XTSApplication.Companion.getClient().getPreferences());
    final List<String> states = new ArrayList<>();
    /**
     * Wrapped as a synchronized list so that appending events in `onEvent` and reading the list
     * from the test's polling loop go through the same lock.
     */
    final List<XTSResponse> events = Collections.synchronizedList(new ArrayList<>());

    Client(OtherApp app) {
      // The caller app binds the service first and only then does the SDK bind, so the service
      // sees a bound caller when the connection handshake arrives.
      app.bind(ConnectionService.class);
      ipc.bind(Phone.app(), Phone.app().getPackageName(), this);
      // Lets the bind complete, so `states` already holds "connected" (and, when refused,
      // "disconnected") once the constructor returns.
      Phone.settle();
    }

    @Override public void onConnected(String packageName, IpcClient client) { states.add("connected " + packageName); }
    @Override public void onDisconnected(String packageName) { states.add("disconnected " + packageName); }
    @Override public void onMessage(String packageName, JSONObject message) { }
    @Override public void onEvent(String packageName, XTSResponse response) { events.add(response); }
  }

  private static OtherApp platformApp(String name) {
    // Installs the platform package with the system UID and the shared key before the caller, so
    // the signature comparison has a platform package to check against.
    OtherApp.install("android", android.os.Process.SYSTEM_UID, PLATFORM_KEY);
    return OtherApp.install(name, 10100, PLATFORM_KEY);
  }

  /**
   * Pulls every value that follows `"key":"` out of the schema's JSON text. The first element is
   * the text before the first key, so the result can hold one extra entry, which `containsAll`
   * ignores.
   */
  private static List<String> keys(JSONObject schema) throws Exception {
    List<String> keys = new ArrayList<>();
    for (String part : schema.toString().split("\"key\":\"")) {
      // For example, `{"a":[{"key":"webVisit"}]}` splits into `{"a":[{` and `webVisit"}]}`, giving
      // `{` and `webVisit`.
      keys.add(part.substring(0, part.indexOf('"')));
    }
    return keys;
  }

  @Test
  public void connectReadSchemaReadExecuteAndDisconnect() throws Exception {
    Client client = new Client(platformApp("com.example.client"));
    assertEquals(Arrays.asList("connected net.quaritor.surf"), client.states);
    // Exactly one connection is registered with the app's connectivity manager while this client
    // is bound.
    assertEquals(1, XTSApplication.Companion.getClient().getConnectivityManager().getAll().size());
    assertEquals(20260092, client.ipc.getVersionCode());

    XTSResponse schema = client.ipc.getSchema();
    assertEquals(XTSStatus.SUCCESS.getCode(), schema.getStatusCode());
    List<String> keys = keys((JSONObject) schema.parseValue());
    assertTrue(keys.toString(), keys.containsAll(Arrays.asList("webVisit", "webError")));

    // Read: the handler's JSON with the asked keys; execute: each key from its handler, "$." keys through JSONPath.
    JSONObject read = (JSONObject) client.ipc.getInfo(Arrays.asList(new Request("javaHeap", "{}"))).parseValue();
    assertTrue(read.toString(), read.has("javaHeap"));
    // Asks for the same data three ways: by plain key, by the whole "$." path, and by a field
    // inside it. The first two must equal the `getInfo` value, and the third must only succeed.
    Map<String, XTSResponse> executed = client.ipc.requestData(Arrays.asList(new Request("javaHeap", "{}"),
        new Request("$.javaHeap", "{}"), new Request("$.javaHeap.size", "{}")));
    assertEquals(read.get("javaHeap"), executed.get("javaHeap").parseValue());
    assertEquals(read.get("javaHeap").toString(), executed.get("$.javaHeap").parseValue().toString());
    assertEquals(XTSStatus.SUCCESS.getCode(), executed.get("$.javaHeap.size").getStatusCode());

    client.ipc.disconnect();
    // The disconnect is delivered asynchronously, so it has to settle before the registry count
    // and the last state are checked.
    Phone.settle();
    assertEquals(0, XTSApplication.Companion.getClient().getConnectivityManager().getAll().size());
    assertEquals("disconnected net.quaritor.surf", client.states.get(client.states.size() - 1));
  }

  private static void type(Activity browser, String words) {
    TextView bar = browser.findViewById(R.id.searchBar);
    bar.setText(words);
    // `IME_ACTION_GO` submits the typed text the way the keyboard's Go key would.
    bar.onEditorAction(EditorInfo.IME_ACTION_GO);
    Phone.settle();
  }

  @Test
  public void pageLoadPushesWebVisitToSubscriber() throws Exception {
    // Permissions are granted before launch, so the launcher start reaches the browser activity,
    // which is the last one shown.
    Phone.grantAll();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    Activity browser = shown.get(shown.size() - 1);
    Client client = new Client(platformApp("com.example.client"));
    // A fresh mutable list is passed because the subscription takes the list of keys to push.
    assertTrue(client.ipc.registerListener(client, new ArrayList<>(Arrays.asList("webVisit"))));

    // The user opens a page, it renders, then the user goes on to another page: the first visit ends.
    ViewGroup views = browser.findViewById(R.id.BrowserView);
    SecureWebView view = (SecureWebView) views.getChildAt(views.getChildCount() - 1);
    type(browser, "https://www.example.com/");
    WebViewClient renderer = shadowOf(view).getWebViewClient();
    renderer.onPageStarted(view, "https://www.example.com/", null);
    renderer.onPageFinished(view, "https://www.example.com/");
    type(browser, "https://two.example.com/");
    // Polls up to 20 settle rounds and stops as soon as an event arrives, since the visit is only
    // pushed after the second page ends the first.
    for (int i = 0; i < 20 && client.events.isEmpty(); i++) {
      Phone.settle();
    }
    // Exactly one event is expected: only the finished first page counts as a visit, and the
    // second page has not ended.
    assertEquals(1, client.events.size());
    assertEquals("webVisit", client.events.get(0).getKey());
    assertTrue(client.events.get(0).toJson().toString(), client.events.get(0).toJson().toString().contains("www.example.com"));
  }

  @Test
  public void untrustedCallerAndOldAgentAreRefused() throws Exception {
    // Neither platform-signed nor signed with the trusted certificate; and the agent below its lowest version.
    OtherApp stranger = OtherApp.install("com.example.stranger", 10200,
        Files.readAllBytes(new File("stubs/host/signing-cert.der").toPath()));
    OtherApp oldAgent = platformApp("net.quaritor.xsight");
    // Index-aligned with `apps`: the stranger expects a signature mismatch and the old agent
    // expects an unsupported version.
    XTSStatus[] reasons = {XTSStatus.SIGNATURE_MISMATCH, XTSStatus.UNSUPPORTED_VERSION};
    List<OtherApp> apps = Arrays.asList(stranger, oldAgent);
    for (int i = 0; i < apps.size(); i++) {
      Client client = new Client(apps.get(i));
      assertEquals(Arrays.asList("connected net.quaritor.surf", "disconnected net.quaritor.surf"), client.states);
      // Each refused client is connected and then immediately disconnected. The refusal reason
      // exists only in the controller's private `lastResponse` field, so it is read by reflection.
      XTSResponse ack = ReflectionHelpers.getField(client.connection, "lastResponse");
      assertEquals(reasons[i], ack.getError().getStatus());
      // A refused caller leaves no connection registered.
      assertEquals(0, XTSApplication.Companion.getClient().getConnectivityManager().getAll().size());
    }
  }

  @Test
  public void analyticsProviderAnswersTrustedCallersOnly() throws Exception {
    byte[] surfKey = Files.readAllBytes(new File("stubs/host/signing-cert.der").toPath());
    OtherApp sibling = OtherApp.install("com.example.sibling", 10300, surfKey);
    OtherApp stranger = OtherApp.install("com.example.stranger", 10301, PLATFORM_KEY);
    // One row of default values is inserted so the provider has something to return and delete.
    AnalyticsDatabaseHelper.getInstance(Phone.app()).getWritableDatabase().execSQL("INSERT INTO ERRORANALYTICSTABLE DEFAULT VALUES");
    ContentResolver resolver = Phone.app().getContentResolver();
    Uri errors = Uri.parse("content://net.quaritor.surf.analytics/errorAnalytics");

    // The platform-signed stranger gets a null cursor and deletes nothing. The row survives, so
    // the sibling's query still counts one row afterwards.
    assertNull(stranger.call(() -> resolver.query(errors, null, null, null, null)));
    assertEquals(0, (int) stranger.call(() -> resolver.delete(errors, null, null)));
    // The sibling is signed with the same certificate bytes as Surf and is answered. The cursor is
    // closed by try-with-resources.
    try (Cursor rows = sibling.call(() -> resolver.query(errors, null, null, null, null))) {
      assertNotNull(rows);
      assertEquals(1, rows.getCount());
    }
    // Deleting through the sibling removes the single inserted row.
    assertEquals(1, (int) sibling.call(() -> resolver.delete(errors, null, null)));
  }
}
