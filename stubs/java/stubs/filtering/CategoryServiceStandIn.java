/*
 * Stand-in for the URL category service (filtering.example in the code; not rebuilt here). A plain loopback HTTP server on 127.0.0.1 that knows one registration (regCode and
 * installationID of a profile's urlFilteringSettings) and the categories it was told per host:
 *   POST /urlfiltering/api/urlstatuses/url  JSON DeviceId, AgentVersion, RegistrationCode, InstallationId, Url
 *        200 {"categories": "[...]"} with the categories of the Url's host or of a domain above it ("[]" if none).
 * Errors answer {"ErrorCode": "n"}: 0 (400) a field missing, 1 (401) another registration,
 * 3 (403) the organisation disabled. The setting surf.host.<host> (see UrlFactory) points the app at it.
 * It does none of the app's own work.
 */
package stubs.filtering;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryServiceStandIn implements AutoCloseable {
  private final String registrationCode;
  private final String installationId;
  private final HttpServer server;
  private final Map<String, List<String>> categories = new HashMap<>();
  private final List<String> asked = new ArrayList<>();
  private boolean disabled;

  public CategoryServiceStandIn(String registrationCode, String installationId) throws IOException {
    this.registrationCode = registrationCode;
    this.installationId = installationId;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/urlfiltering/api/urlstatuses/url", this::urlStatus);
    server.start();
  }

  /** The address that surf.host.<host> takes (no trailing slash). */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** The service's categories for a host and the hosts below it. */
  public synchronized void categorize(String host, String... names) {
    categories.put(host.toLowerCase(), Arrays.asList(names));
  }

  /** The organisation's filtering is switched off at the service. */
  public synchronized void disableOrganisation() {
    disabled = true;
  }

  /** The URLs the app asked about, oldest first. */
  public synchronized List<String> asked() {
    return new ArrayList<>(asked);
  }

  private synchronized void urlStatus(HttpExchange exchange) throws IOException {
    JsonObject request = checked(exchange);
    if (request == null) {
      return;
    }
    String url = request.get("Url").getAsString();
    asked.add(url);
    String host = URI.create(url).getHost();
    List<String> found = new ArrayList<>();
    for (String domain = host == null ? "" : host.toLowerCase(); !domain.isEmpty();
        domain = domain.contains(".") ? domain.substring(domain.indexOf('.') + 1) : "") {
      if (categories.containsKey(domain)) {
        found = categories.get(domain);
        break;
      }
    }
    JsonObject reply = new JsonObject();
    reply.addProperty("categories", new com.google.gson.Gson().toJson(found));
    send(exchange, 200, reply);
  }

  /** The request's JSON when it is a POST from the known registration; otherwise answers the error and gives null. */
  private JsonObject checked(HttpExchange exchange) throws IOException {
    JsonObject request;
    try {
      request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
          .getAsJsonObject();
    } catch (RuntimeException e) {
      request = new JsonObject();
    }
    for (String field : new String[] {"DeviceId", "RegistrationCode", "InstallationId", "Url"}) {
      if (!request.has(field) || request.get(field).isJsonNull() || request.get(field).getAsString().isEmpty()) {
        error(exchange, 400, 0);
        return null;
      }
    }
    if (!registrationCode.equals(request.get("RegistrationCode").getAsString())
        || !installationId.equals(request.get("InstallationId").getAsString())) {
      error(exchange, 401, 1);
      return null;
    }
    if (disabled) {
      error(exchange, 403, 3);
      return null;
    }
    return request;
  }

  private static void error(HttpExchange exchange, int status, int code) throws IOException {
    JsonObject reply = new JsonObject();
    reply.addProperty("ErrorCode", String.valueOf(code));
    send(exchange, status, reply);
  }

  private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
