/*
 * Stand-in for the sign-in server (the DUAS identity provider a profile's loginSettings.duasEndpoint
 * names; not rebuilt here). A plain loopback HTTP server on 127.0.0.1 that works from what it is sent
 * and remembers what it issued:
 *   GET  /oauth/2.0/authorize?responseType=code&scope=<authPolicyId>&clientId=<clientId>
 *        a sign-in form, and a new session in the cookie MC-DUAS-SessionID (403 for another client or policy);
 *   POST /oauth/2.0/authorize  form username, password with the session cookie
 *        302 to surf://surf/consumeCode?code=<code> for a known user and password (401 otherwise);
 *   POST /oauth/2.0/token  JSON Client_id, Grant_type, Code | RefreshToken
 *        a token pair for a code it issued, once, or for a refresh token it issued (401 otherwise, 403 for another client);
 *   GET  /oidc/userinfo  Authorization: Bearer <token>
 *        {username, email} of the token's user (401 for a token it does not know, 403 for a blocked user);
 *   GET  /oidc/logout?Post_Logout_Redirect_Uri=<uri>  with the session cookie
 *        ends the session and its tokens, 302 to the uri (401 without a known session).
 * It does none of the app's own work.
 */
package stubs.signin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IdpStandIn implements AutoCloseable {
  private final String clientId;
  private final String authPolicyId;
  private final HttpServer server;
  private final Map<String, String[]> users = new HashMap<>();   // name -> {email, password}
  private final Set<String> blocked = new HashSet<>();
  private final Map<String, String> sessions = new HashMap<>();  // session id -> user (null until signed in)
  private final Map<String, String> codes = new HashMap<>();     // code -> session id
  private final Map<String, String> tokens = new HashMap<>();    // access token -> session id
  private final Map<String, String> refreshTokens = new HashMap<>(); // refresh token -> session id

  public IdpStandIn(String clientId, String authPolicyId) throws IOException {
    this(clientId, authPolicyId, 0);
  }

  /** Listens on the given loopback port (0: any free one). */
  public IdpStandIn(String clientId, String authPolicyId, int port) throws IOException {
    this.clientId = clientId;
    this.authPolicyId = authPolicyId;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/oauth/2.0/authorize", this::authorize);
    server.createContext("/oauth/2.0/token", this::token);
    server.createContext("/oidc/userinfo", this::userInfo);
    server.createContext("/oidc/logout", this::logout);
    server.start();
  }

  /** The endpoint a profile's duasEndpoint names (no trailing slash). */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void addUser(String name, String email, String password) {
    users.put(name, new String[] {email, password});
  }

  public synchronized void block(String name) {
    blocked.add(name);
  }

  /** Whether the session is signed in and not ended. */
  public synchronized boolean isSignedIn(String sessionId) {
    return sessions.get(sessionId) != null;
  }

  private synchronized void authorize(HttpExchange exchange) throws IOException {
    if ("GET".equals(exchange.getRequestMethod())) {
      Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
      if (!"code".equals(query.get("responseType")) || !clientId.equals(query.get("clientId"))
          || !authPolicyId.equals(query.get("scope"))) {
        send(exchange, 403, "text/plain", "unknown client or policy");
        return;
      }
      String session = UUID.randomUUID().toString();
      sessions.put(session, null);
      exchange.getResponseHeaders().add("Set-Cookie", "MC-DUAS-SessionID=" + session + "; Path=/");
      send(exchange, 200, "text/html", "<form method=post><input name=username><input name=password type=password></form>");
      return;
    }
    Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    String session = cookie(exchange);
    String[] user = users.get(form.get("username"));
    if (session == null || !sessions.containsKey(session) || user == null || !user[1].equals(form.get("password"))) {
      send(exchange, 401, "text/plain", "wrong user name or password");
      return;
    }
    sessions.put(session, form.get("username"));
    String code = UUID.randomUUID().toString();
    codes.put(code, session);
    exchange.getResponseHeaders().add("Location", "surf://surf/consumeCode?code=" + code);
    send(exchange, 302, "text/plain", "");
  }

  private synchronized void token(HttpExchange exchange) throws IOException {
    if (!"POST".equals(exchange.getRequestMethod())) {
      send(exchange, 405, "text/plain", "POST only");
      return;
    }
    JsonObject request = JsonParser.parseString(
        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    if (!request.has("Client_id") || !clientId.equals(request.get("Client_id").getAsString())) {
      send(exchange, 403, "text/plain", "unknown client");
      return;
    }
    String grant = request.has("Grant_type") ? request.get("Grant_type").getAsString() : "";
    String session = null;
    if ("authorization_code".equals(grant) && request.has("Code")) {
      session = codes.remove(request.get("Code").getAsString());
    } else if ("refresh_token".equals(grant) && request.has("RefreshToken")) {
      session = refreshTokens.remove(request.get("RefreshToken").getAsString());
    }
    if (session == null || sessions.get(session) == null) {
      send(exchange, 401, "text/plain", "unknown code or refresh token");
      return;
    }
    JsonObject pair = new JsonObject();
    pair.addProperty("access_token", UUID.randomUUID().toString());
    pair.addProperty("refresh_token", UUID.randomUUID().toString());
    tokens.put(pair.get("access_token").getAsString(), session);
    refreshTokens.put(pair.get("refresh_token").getAsString(), session);
    send(exchange, 200, "application/json", pair.toString());
  }

  private synchronized void userInfo(HttpExchange exchange) throws IOException {
    String header = exchange.getRequestHeaders().getFirst("Authorization");
    String session = header == null || !header.startsWith("Bearer ") ? null : tokens.get(header.substring(7));
    String name = session == null ? null : sessions.get(session);
    if (name == null) {
      send(exchange, 401, "text/plain", "unknown token");
      return;
    }
    if (blocked.contains(name)) {
      send(exchange, 403, "text/plain", "user blocked");
      return;
    }
    JsonObject user = new JsonObject();
    user.addProperty("username", name);
    user.addProperty("email", users.get(name)[0]);
    send(exchange, 200, "application/json", user.toString());
  }

  private synchronized void logout(HttpExchange exchange) throws IOException {
    String session = cookie(exchange);
    String redirect = parse(exchange.getRequestURI().getRawQuery()).get("Post_Logout_Redirect_Uri");
    if (session == null || sessions.remove(session) == null || redirect == null) {
      send(exchange, 401, "text/plain", "no session");
      return;
    }
    tokens.values().removeIf(session::equals);
    refreshTokens.values().removeIf(session::equals);
    codes.values().removeIf(session::equals);
    exchange.getResponseHeaders().add("Location", redirect);
    send(exchange, 302, "text/plain", "");
  }

  private static String cookie(HttpExchange exchange) {
    String cookies = exchange.getRequestHeaders().getFirst("Cookie");
    if (cookies != null) {
      for (String cookie : cookies.split(";")) {
        String[] pair = cookie.trim().split("=", 2);
        if (pair.length == 2 && "MC-DUAS-SessionID".equals(pair[0])) {
          return pair[1];
        }
      }
    }
    return null;
  }

  private static Map<String, String> parse(String encoded) {
    Map<String, String> values = new HashMap<>();
    if (encoded != null) {
      for (String pair : encoded.split("&")) {
        String[] parts = pair.split("=", 2);
        if (parts.length == 2) {
          values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
      }
    }
    return values;
  }

  private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
