/*
 * Tests the app's local proxy listener end to end. Each test starts a loopback HTTP server whose
 * /page answers "hello " plus the request method. It then serves the sample agent profile with one
 * proxy section set, either gateway or third-party, launches from the launcher and opens the page,
 * so the app publishes its listener in http.proxyHost and http.proxyPort. The tests write raw HTTP
 * to that port, read one answer with send, and compare what the proxy server recorded. Every proxy
 * server goes through open, so the @After method closes it before resetting TLS trust, the system
 * proxy and the proxy properties.
 */
package net.quaritor.surf.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.proxy.TcpListenServer;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.utils.ProxySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import stubs.agent.McAgentStandIn;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import stubs.tunnel.GatewayStandIn;
import stubs.tunnel.HttpProxyStandIn;
import stubs.tunnel.Socks5StandIn;
import stubs.tunnel.Tls;
import surf.tabs.TabManager;

/** The tunnel: the app's local listener relays the WebView's requests through the profile's proxy. */
@RunWith(SurfRunner.class)
public class TunnelTest {
  /**
   * Gives each test its own directory; startWith creates "agent" in it, which works once per test.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private HttpServer web;
  private String page;
  /**
   * Every server registered through open, closed in order after each test.
   */
  private final List<java.io.Closeable> stop = new java.util.ArrayList<>();

  @Before
  public void webServer() throws Exception {
    TabManager.closeAllTabs();
    Tls.trust();
    // Port 0 lets the system pick a free loopback port, and backlog 0 takes the default.
    web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    web.createContext("/page", exchange -> {
      // The body names the method, so an answer ending in "hello GET" shows that a GET reached
      // this server and not just the proxy.
      byte[] body = ("hello " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
      // A fixed Content-Length lets send read exactly the body, here 9 bytes for "hello GET", and
      // stop.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    web.start();
    page = "http://127.0.0.1:" + web.getAddress().getPort() + "/page";
  }

  @After
  public void stopServers() throws IOException {
    // Stops at once without waiting for open exchanges.
    web.stop(0);
    // Closes the proxy servers of this test so their ports and threads do not carry into the next
    // test.
    for (java.io.Closeable c : stop) {
      c.close();
    }
    Tls.untrust();
    // The app changes process-wide proxy state while a tunnel runs; the system proxy and the three
    // properties are reset so later tests start without a proxy.
    ProxySettings.restoreSystemProxy();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    System.clearProperty("http.keepAlive");
  }

  @Test
  public void gatewaySessionThenPageThroughAesFrames() throws Exception {
    GatewayStandIn gateway = open(new GatewayStandIn());
    List<Activity> shown = startWith("gatewaySettings", gateway(gateway.port()));
    // The splash set up the session and checked the device through the tunnel, then opened the browser.
    assertEquals(BrowseContainerActivity.class, last(shown).getClass());
    // Exactly one gateway session was opened during start-up.
    assertEquals(1, gateway.sessionCount());
    assertEquals(Collections.singletonList("GET http://server.com/dev"), gateway.relayed);

    // The absolute URL in the request line is the form a client uses toward a proxy, which is how
    // the WebView talks to the listener.
    String answer = get(listenerFor(last(shown)), "GET " + page + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n");
    assertTrue(answer, answer.startsWith("HTTP/1.1 200"));
    // Ending with the body shows that the web server answered through the gateway and that the
    // whole body came back.
    assertTrue(answer, answer.endsWith("\r\n\r\nhello GET"));
  }

  @Test
  public void gatewayRefusingTheSessionIsReportedToTheAgent() throws Exception {
    GatewayStandIn gateway = open(new GatewayStandIn());
    // Makes the gateway decline session set-up, so start-up cannot reach the browser.
    gateway.refuse();
    List<Activity> shown = startWith("gatewaySettings", gateway(gateway.port()));
    assertTrue(McAgentStandIn.sent(Phone.app().getString(R.string.error_proxy_connection_fail)));
    assertTrue(Phone.visibleText(last(shown)).contains(Phone.app().getString(R.string.contact_admin_info)));
    // A refused session is not counted.
    assertEquals(0, gateway.sessionCount());
  }

  @Test
  public void httpProxyOverTlsWithBasicAuthCarriesConnect() throws Exception {
    HttpProxyStandIn proxy = open(new HttpProxyStandIn("bob", "s3cret", true));
    // Protocol 0 is used with the HTTP proxy server here, and 1 with the SOCKS5 one below.
    List<Activity> shown = startWith("thirdPartyProxySettings", thirdParty(0, proxy.port(), "bob", "s3cret"));
    int listener = listenerFor(last(shown));
    String target = "127.0.0.1:" + web.getAddress().getPort();
    try (Socket client = client(listener)) {
      // The CONNECT answer has no Content-Length, so send returns after the head and the same
      // socket is then used as the tunnel for the GET.
      String established = send(client, "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n");
      assertTrue(established, established.startsWith("HTTP/1.1 200"));
      // Inside the tunnel the request uses just the path, as sent to the web server itself.
      String answer = send(client, "GET /page HTTP/1.1\r\nHost: " + target + "\r\n\r\n");
      assertTrue(answer, answer.endsWith("\r\n\r\nhello GET"));
    }
    // The proxy records only the CONNECT; the GET crossed the tunnel as opaque bytes.
    assertEquals(Collections.singletonList("CONNECT " + target), proxy.passed);
  }

  @Test
  public void wrongProxyPasswordGivesTheProxysRefusal() throws Exception {
    HttpProxyStandIn proxy = open(new HttpProxyStandIn("bob", "s3cret", true));
    List<Activity> shown = startWith("thirdPartyProxySettings", thirdParty(0, proxy.port(), "bob", "wrong"));
    String target = "127.0.0.1:" + web.getAddress().getPort();
    String answer = get(listenerFor(last(shown)), "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n");
    // The proxy's 407 for the wrong password is passed back to the client as the answer.
    assertTrue(answer, answer.startsWith("HTTP/1.1 407"));
    // Nothing was tunnelled, because the proxy refused before the CONNECT was let through.
    assertTrue(proxy.passed.isEmpty());
  }

  @Test
  public void socks5SignsInButTheRequestLineCannotBeRead() throws Exception {
    Socks5StandIn socks = open(new Socks5StandIn("carol", "pw5", true));
    List<Activity> shown = startWith("thirdPartyProxySettings", thirdParty(1, socks.port(), "carol", "pw5"));
    try (Socket client = client(listenerFor(last(shown)))) {
      // Shortens the 10 s wait set by client, because no answer is expected here.
      client.setSoTimeout(1500);
      client.getOutputStream().write(("GET " + page + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
      // The user/password sub-negotiation succeeds; the CONNECT needs parseRequestHost, whose erased
      // split delimiter leaves the request line in one piece ("Malformed CONNECT request").
      try {
        // End of stream and a read timeout both mean no bytes came back, so either one passes.
        assertEquals(-1, client.getInputStream().read());
      } catch (SocketTimeoutException expected) {
        // nothing comes back
      }
    }
    // Only the successful sub-negotiation for carol was recorded; no CONNECT followed it.
    assertEquals(Collections.singletonList("auth carol ok"), socks.seen);
  }

  /**
   * Registers the server for closing after the test and returns it unchanged, so it can wrap a
   * constructor call.
   */
  private <T extends java.io.Closeable> T open(T server) {
    stop.add(server);
    return server;
  }

  private JsonObject gateway(int port) {
    JsonObject settings = new JsonObject();
    settings.addProperty("enabled", true);
    settings.addProperty("gatewayIP", "127.0.0.1");
    // The profile carries the gateway port as a string, unlike thirdParty, which writes its port
    // as a number.
    settings.addProperty("gatewayPort", String.valueOf(port));
    JsonArray routed = new JsonArray();
    routed.add(page.substring(0, page.indexOf("/page")));
    settings.add("gatewayRoutingUrls", routed);
    return settings;
  }

  /**
   * TLS and authentication are always on, so only the protocol, port and credentials vary between
   * tests.
   */
  private static JsonObject thirdParty(int protocol, int port, String user, String password) {
    JsonObject settings = new JsonObject();
    settings.addProperty("enabled", true);
    settings.addProperty("address", "127.0.0.1");
    settings.addProperty("port", port);
    settings.addProperty("protocol", protocol);
    settings.addProperty("isTlsEnabled", true);
    settings.addProperty("isAuthenticationRequired", true);
    settings.addProperty("username", user);
    settings.addProperty("password", password);
    return settings;
  }

  /** Serves a copy of the sample profile with this section and starts from the launcher on mobile data. */
  private List<Activity> startWith(String section, JsonObject settings) throws Exception {
    File agentDir = temp.newFolder("agent");
    JsonObject profile = JsonParser.parseString(new String(Files.readAllBytes(
        new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    // JsonObject.add replaces any section of the same name already in the sample profile.
    profile.getAsJsonObject("cvPayloadList").add(section, settings);
    Files.write(new File(agentDir, "SecureBrowser-MCInterface.json").toPath(), profile.toString().getBytes(StandardCharsets.UTF_8));
    // The agent folder needs the device properties beside the profile.
    Files.copy(new File("stubs/agent/device-info.properties").toPath(), new File(agentDir, "device-info.properties").toPath());
    McAgentStandIn.install(agentDir);
    Phone.grantAll();
    Phone.useMobileData();
    return Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
  }

  /**
   * The user opens the web server's page in the browser: the app starts its listener (through the
   * injector) and points the WebView's proxy at it; that port is returned.
   */
  private int listenerFor(Activity browser) {
    TextView bar = browser.findViewById(R.id.searchBar);
    bar.setText(page);
    // Acts like the Go key after typing, which makes the browser load the page and bring up its
    // listener.
    bar.onEditorAction(EditorInfo.IME_ACTION_GO);
    Phone.settle();
    // The WebView's proxy must point at the loopback listener, and its port must be the injected
    // TcpListenServer's port, before the tests may talk to it directly.
    assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
    int port = Integer.parseInt(System.getProperty("http.proxyPort"));
    assertEquals(TcpListenServer.getInjectedInstance().getPort(), port);
    return port;
  }

  private static Socket client(int port) throws IOException {
    Socket socket = new Socket("127.0.0.1", port);
    // Any read on these sockets that stalls fails after 10 s instead of hanging the test.
    socket.setSoTimeout(10000);
    return socket;
  }

  /** One request on a new connection to the listener, as the WebView sends it; the answer. */
  private static String get(int listener, String request) throws IOException {
    try (Socket client = client(listener)) {
      return send(client, request);
    }
  }

  /** Writes the request and reads one answer: its head, and as many body bytes as Content-Length says. */
  private static String send(Socket client, String request) throws IOException {
    client.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
    InputStream in = client.getInputStream();
    ByteArrayOutputStream answer = new ByteArrayOutputStream();
    // Reads one byte at a time so nothing past the blank line is taken, which leaves any tunnelled
    // data for the next send; ISO-8859-1 maps each byte to one char, so the text matches the
    // bytes.
    while (!answer.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
      int b = in.read();
      // If the connection closes first, whatever arrived is returned, which is the empty string if
      // nothing did.
      if (b < 0) {
        break;
      }
      answer.write(b);
    }
    // Lower-cased only for the header search; the returned string keeps its original case.
    String head = answer.toString("ISO-8859-1").toLowerCase();
    int at = head.indexOf("content-length:");
    if (at >= 0) {
      // 15 is the length of "content-length:". For example, "content-length: 9\r\n" gives 9 after
      // the trim.
      int length = Integer.parseInt(head.substring(at + 15, head.indexOf("\r\n", at)).trim());
      // Without a Content-Length header, such as in the 200 answer to CONNECT, only the head is
      // returned.
      answer.write(in.readNBytes(length));
    }
    return answer.toString("ISO-8859-1");
  }

  private static Activity last(List<Activity> shown) {
    return shown.get(shown.size() - 1);
  }
}
