/*
 * Stand-in for the web servers pages download files from (not rebuilt here). A plain loopback HTTP
 * server on 127.0.0.1 serving the bytes it is given:
 *   GET|HEAD /files/<name>   the file, with its Content-Type and Content-Length; "Range: bytes=<n>-"
 *                            gets 206 and Content-Range from byte n;
 *   GET|HEAD /basic/<name>   the same behind HTTP Basic authentication (realm "files");
 *   GET|HEAD /digest/<name>  the same behind HTTP Digest authentication (MD5, qop=auth, realm "files");
 *                            both answer 401 with their challenge until the request carries the
 *                            user's name and password;
 *   GET|HEAD /ntlm/<name>    the same behind NTLM (jcifs messages): "NTLM" challenge, a Type 2 challenge
 *                            for the Type 1 message, the file for a Type 3 whose LMv2 response answers
 *                            it with the user's password (user given as DOMAIN\name);
 *   GET|HEAD /bearer/<name>  the same for a request with "Authorization: Bearer <token>", the token
 *                            the server accepts (acceptToken), 401 otherwise.
 * hold(name, bytes) makes the next transfer of that file stop after the given number of bytes until
 * release(), as a slow link would. It does none of the app's own work.
 */
package stubs.files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.smb.NtlmPasswordAuthentication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileServerStandIn implements AutoCloseable {
  private static final String REALM = "files";
  private final HttpServer server;
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  private final Map<String, Integer> holds = new ConcurrentHashMap<>();
  private final CountDownLatch released = new CountDownLatch(1);
  private final ExecutorService workers = Executors.newCachedThreadPool();
  private final String user;
  private final String password;
  private final String nonce = UUID.randomUUID().toString().replace("-", "");
  private volatile String token;
  private volatile byte[] challenge;

  /** Serves on any free loopback port; the protected paths take this user and password. */
  public FileServerStandIn(String user, String password) throws IOException {
    this.user = user;
    this.password = password;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::serve);
    // Each exchange runs on its own thread, so a held transfer does not stop the others.
    server.setExecutor(workers);
    server.start();
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public FileServerStandIn put(String name, byte[] content) {
    files.put(name, content);
    return this;
  }

  public void acceptToken(String token) {
    this.token = token;
  }

  public void hold(String name, int bytes) {
    holds.put(name, bytes);
  }

  public void release() {
    released.countDown();
  }

  @Override
  public void close() {
    release();
    server.stop(0);
    workers.shutdown();
  }

  private void serve(HttpExchange exchange) throws IOException {
    try {
      String[] path = exchange.getRequestURI().getPath().split("/", 3);
      byte[] content = path.length == 3 ? files.get(path[2]) : null;
      if (content == null || !("files".equals(path[1]) || allowed(path[1], exchange))) {
        if (content != null && "ntlm".equals(path[1])) {
          exchange.getResponseHeaders().add("WWW-Authenticate", ntlmChallenge(exchange));
        } else if (content != null && !"bearer".equals(path[1])) {
          exchange.getResponseHeaders().add("WWW-Authenticate", "basic".equals(path[1])
              ? "Basic realm=\"" + REALM + "\""
              : "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\", algorithm=MD5");
        }
        exchange.sendResponseHeaders(content == null ? 404 : 401, -1);
        return;
      }
      int from = 0;
      boolean partial = false;
      String range = exchange.getRequestHeaders().getFirst("Range");
      Matcher start = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
      // Only the open-ended form "bytes=N-" is honoured, so "bytes=0-99" or "bytes=-500" fail the
      // match and get the whole file with 200. A start past the end is clamped instead of answered
      // with 416 as HTTP ranges require: for a 10-byte file, "bytes=15-" gives from = 10, a 206
      // and "Content-Range: bytes 10-9/10" with an empty body.
      if (start != null && start.matches()) {
        partial = true;
        from = Math.min(Integer.parseInt(start.group(1)), content.length);
        exchange.getResponseHeaders().add("Content-Range",
            "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
      }
      String type = URLConnection.guessContentTypeFromName(path[2]);
      exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
      boolean head = "HEAD".equals(exchange.getRequestMethod());
      int length = content.length - from;
      if (head) {
        exchange.getResponseHeaders().add("Content-Length", String.valueOf(length));
      }
      // The JDK server takes a length of 0 as a chunked body, so a GET of an empty file, or of a
      // range starting at the end, goes out chunked without the Content-Length: 0 an ordinary
      // server would send.
      exchange.sendResponseHeaders(partial ? 206 : 200, head ? -1 : length);
      if (head) {
        return;
      }
      OutputStream body = exchange.getResponseBody();
      Integer hold = holds.remove(path[2]);
      int split = hold == null ? content.length : Math.max(from, Math.min(hold, content.length));
      body.write(content, from, split - from);
      body.flush();
      if (split < content.length) {
        released.await();
        body.write(content, split, content.length - split);
      }
    } catch (IOException | InterruptedException e) {
      // The client went away (a paused or cancelled download); nothing more to send.
    } finally {
      exchange.close();
    }
  }

  private boolean allowed(String scheme, HttpExchange exchange) {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null) {
      return false;
    }
    if ("ntlm".equals(scheme)) {
      return ntlmAnswered(authorization);
    }
    if ("bearer".equals(scheme)) {
      return token != null && authorization.equals("Bearer " + token);
    }
    if ("basic".equals(scheme)) {
      return authorization.equals("Basic " + Base64.getEncoder().encodeToString(
          (user + ":" + password).getBytes(StandardCharsets.UTF_8)));
    }
    if (!"digest".equals(scheme) || !authorization.startsWith("Digest ")) {
      return false;
    }
    Map<String, String> fields = new HashMap<>();
    Matcher field = Pattern.compile("(\\w+)=(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,\\s]*)").matcher(authorization.substring(7));
    while (field.find()) {
      // A quoted value may escape characters with a backslash.
      fields.put(field.group(1), field.group(3) != null ? field.group(3).replaceAll("\\\\(.)", "$1") : field.group(2));
    }
    String ha1 = md5(user + ":" + REALM + ":" + password);
    String ha2 = md5(exchange.getRequestMethod() + ":" + fields.get("uri"));
    String expected = md5(ha1 + ":" + nonce + ":" + fields.get("nc") + ":" + fields.get("cnonce") + ":auth:" + ha2);
    return user.equals(fields.get("username")) && nonce.equals(fields.get("nonce"))
        && exchange.getRequestURI().toString().equals(fields.get("uri")) && expected.equals(fields.get("response"));
  }

  /** "NTLM" to start, or a Type 2 message with a new challenge for the client's Type 1 message. */
  private String ntlmChallenge(HttpExchange exchange) throws IOException {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    byte[] message = authorization != null && authorization.startsWith("NTLM ")
        ? jcifs.util.Base64.decode(authorization.substring(5)) : new byte[0];
    if (message.length < 9 || message[8] != 1) {
      return "NTLM";
    }
    Type1Message type1 = new Type1Message(message);
    byte[] issued = new byte[8];
    new SecureRandom().nextBytes(issued);
    // The challenge is one field for the whole server, and a Type 1 from any client replaces it.
    // Of two NTLM handshakes that overlap, only the later can succeed, where a real server keeps
    // one challenge per connection.
    challenge = issued;
    return "NTLM " + jcifs.util.Base64.encode(new Type2Message(type1, issued, "CORP").toByteArray());
  }

  private boolean ntlmAnswered(String authorization) {
    try {
      if (challenge == null || !authorization.startsWith("NTLM ")
          || jcifs.util.Base64.decode(authorization.substring(5))[8] != 3) {
        return false;
      }
      Type3Message type3 = new Type3Message(jcifs.util.Base64.decode(authorization.substring(5)));
      byte[] lm = type3.getLMResponse();
      byte[] expected = NtlmPasswordAuthentication.getLMv2Response(type3.getDomain(), type3.getUser(), password,
          challenge, Arrays.copyOfRange(lm, 16, 24));
      return user.equals(type3.getDomain() + "\\" + type3.getUser()) && Arrays.equals(expected, lm);
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }

  private static String md5(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
