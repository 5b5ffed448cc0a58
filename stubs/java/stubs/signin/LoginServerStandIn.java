/*
 * Stand-in for the login server behind the ERG gateway (the code pings https://server.com/val through
 * the tunnel for a type-0 sign-in; not rebuilt here). A loopback HTTPS server on 127.0.0.1 (certificate
 * of stubs.tunnel.Tls) that the gateway stand-in routes server.com to. GET /val with the request
 * headers username, password (URL-encoded UTF-8) and deviceId answers 200 for a known user and
 * password and 401 otherwise. It does none of the app's own work.
 */
package stubs.signin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.tunnel.Tls;

public class LoginServerStandIn implements AutoCloseable {
  private final HttpsServer server;
  private final Map<String, String> users = new HashMap<>();
  /** The deviceId of each check, in order. */
  public final List<String> devices = Collections.synchronizedList(new ArrayList<>());

  public LoginServerStandIn() throws Exception {
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(Tls.serverContext()));
    server.createContext("/val", exchange -> {
      String user = exchange.getRequestHeaders().getFirst("username");
      String password = exchange.getRequestHeaders().getFirst("password");
      devices.add(exchange.getRequestHeaders().getFirst("deviceId"));
      boolean known = user != null && password != null
          && URLDecoder.decode(password, StandardCharsets.UTF_8).equals(users.get(user));
      exchange.sendResponseHeaders(known ? 200 : 401, -1);
      exchange.close();
    });
    server.start();
  }

  public void addUser(String name, String password) {
    users.put(name, password);
  }

  public int port() {
    return server.getAddress().getPort();
  }

  @Override
  public void close() throws IOException {
    server.stop(0);
  }
}
