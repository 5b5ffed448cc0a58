/*
 * Stand-in for the ERG gateway (the profile's gatewaySettings gatewayIP/gatewayPort name it; not rebuilt
 * here). A loopback TCP server on 127.0.0.1 that works from what it is sent:
 *   "GET http://server.com/clear ..."  answers "HTTP/1.1 200 - OK" and base64(modulus);base64(exponent)
 *        of its RSA key;
 *   "GET http://server.com/ipv ...\r\nipaddress: <ip>\r\nsession: <RSA-OAEP(SHA-1) wrapped AES key>"
 *        unwraps the key, keeps the session and answers "HTTP/1.1 200 - OK", a blank line and a token;
 *   anything else is a relay connection: whatever the app puts before the first frame (its token) is
 *        skipped, and the first frame is found where a session key decrypts the 16-byte length block.
 *        A frame is AES/CBC/PKCS5 (key as IV) of the ASCII length, then the AES/CBC payload. The first
 *        frame holds the request: CONNECT host:port is answered in plain text and then piped raw;
 *        another request goes to its target with "Connection: close", and the answer comes back framed.
 *        The gateway is the host server.com itself (it answers /dev with 200); route() names where
 *        another host is, loopback addresses are reached as they are.
 * refuse() makes it reset every session set-up connection. It does none of the app's own work.
 */
package stubs.tunnel;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sorts each connection by the bytes read so far: a complete /clear request line gets the RSA
 * public key, an /ipv request whose wrapped key has fully arrived gets a fresh token, and any
 * other start of at least ipv.length() + 2 bytes becomes a relay. The sessions map links the two
 * kinds of connection. A relay finds its key only by trying every key stored by an earlier /ipv
 * set-up, so set-up must come first, and a relay that shows no decryptable length block within
 * about 8192 bytes is dropped. refuse() cannot be undone and affects only set-up answers sent
 * after it, never relays.
 */
public class GatewayStandIn implements Closeable {
  private final ServerSocket server = Tls.listen(false);
  private final KeyPair rsa;
  private final Map<String, byte[]> sessions = new ConcurrentHashMap<>();   // token -> AES key
  private final Map<String, InetSocketAddress> routes = new ConcurrentHashMap<>();
  private volatile boolean refusing;
  /** Request lines of the requests it relayed, in order. */
  public final List<String> relayed = Collections.synchronizedList(new ArrayList<>());

  public GatewayStandIn() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    rsa = generator.generateKeyPair();
    Tls.serveEach(server, "gateway", this::serve);
  }

  public int port() {
    return server.getLocalPort();
  }

  public int sessionCount() {
    return sessions.size();
  }

  public void route(String host, int port) {
    routes.put(host, new InetSocketAddress("127.0.0.1", port));
  }

  public void refuse() {
    refusing = true;
  }

  @Override
  public void close() throws IOException {
    server.close();
  }

  private void serve(Socket socket) {
    try (Socket s = socket) {
      InputStream in = s.getInputStream();
      ByteArrayOutputStream seen = new ByteArrayOutputStream();
      String clear = "GET http://server.com/clear";
      String ipv = "GET http://server.com/ipv";
      while (true) {
        String text = seen.toString("ISO-8859-1");
        if (text.startsWith(clear) && text.contains("HTTP/1.1")) {
          if (refuseNow(s)) return;
          RSAPublicKey key = (RSAPublicKey) rsa.getPublic();
          Base64.Encoder b64 = Base64.getEncoder();
          write(s, "HTTP/1.1 200 - OK\r\n" + b64.encodeToString(key.getModulus().toByteArray()) + ";"
              + b64.encodeToString(key.getPublicExponent().toByteArray()));
          return;
        }
        int wrapped = ((RSAPublicKey) rsa.getPublic()).getModulus().bitLength() / 8;
        int marker = text.indexOf("session: ");
        if (text.startsWith(ipv) && marker >= 0 && seen.size() >= marker + 9 + wrapped) {
          if (refuseNow(s)) return;
          Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
          cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
          byte[] key = cipher.doFinal(Arrays.copyOfRange(seen.toByteArray(), marker + 9, marker + 9 + wrapped));
          String token = UUID.randomUUID().toString().replace("-", "");
          sessions.put(token, key);
          write(s, "HTTP/1.1 200 - OK\r\n\r\n" + token);
          return;
        }
        if (seen.size() >= ipv.length() + 2 && !text.startsWith(clear) && !text.startsWith(ipv)) {
          relay(s, in, seen.toByteArray());
          return;
        }
        int b = in.read();
        if (b < 0) return;
        seen.write(b);
      }
    } catch (Exception e) {
      // The app closed the connection or sent something the gateway does not speak.
    }
  }

  private boolean refuseNow(Socket s) throws IOException {
    if (refusing) {
      s.setSoLinger(true, 0);   // an abortive close: the app reads a reset
    }
    return refusing;
  }

  private static void write(Socket s, String text) throws IOException {
    s.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
    s.getOutputStream().flush();
  }

  private void relay(Socket app, InputStream in, byte[] start) throws Exception {
    ByteArrayOutputStream seen = new ByteArrayOutputStream();
    seen.write(start);
    byte[] key = null;
    int offset = 0;
    byte[] chunk = new byte[2048];
    while (key == null) {
      byte[] bytes = seen.toByteArray();
      for (; offset + 16 <= bytes.length && key == null; offset++) {
        for (byte[] candidate : sessions.values()) {
          if (frameLength(bytes, offset, candidate) > 0) {
            key = candidate;
            break;
          }
        }
      }
      if (key == null) {
        int n = bytes.length > 8192 ? -1 : in.read(chunk);
        if (n < 0) return;
        seen.write(chunk, 0, n);
      }
    }
    offset--;
    byte[] bytes = seen.toByteArray();
    InputStream rest = new java.io.SequenceInputStream(
        new java.io.ByteArrayInputStream(bytes, offset, bytes.length - offset), in);
    String request = new String(readFrame(rest, key), StandardCharsets.ISO_8859_1);
    int end = request.indexOf("\r\n\r\n");
    String head = end >= 0 ? request.substring(0, end) : request;
    String[] line = head.split("\r\n")[0].split(" ");
    relayed.add(line[0] + " " + line[1]);
    if (line[0].equals("CONNECT")) {
      String[] hostPort = line[1].split(":");
      Socket target = connect(hostPort[0], Integer.parseInt(hostPort[1]));
      write(app, "HTTP/1.1 200 Connection established\r\n\r\n");
      Thread back = pipe(target.getInputStream(), app.getOutputStream(), target, app);
      pipe(rest, target.getOutputStream(), app, target).join();
      back.join();
      return;
    }
    URI uri = URI.create(line[1]);
    OutputStream out = app.getOutputStream();
    if ("server.com".equals(uri.getHost()) && !routes.containsKey("server.com")) {
      boolean dev = "/dev".equals(uri.getPath());
      String body = dev ? "ok" : "not found";
      sendFramed(out, key, ("HTTP/1.1 " + (dev ? "200 OK" : "404 Not Found") + "\r\nContent-Length: " + body.length()
          + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
      return;
    }
    StringBuilder outgoing = new StringBuilder(line[0]).append(' ')
        .append(uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
        .append(uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()).append(" HTTP/1.1\r\n");
    for (String header : head.substring(head.indexOf("\r\n") + 2).split("\r\n")) {
      if (header.contains(":") && !header.toLowerCase().startsWith("connection:") && !header.toLowerCase().startsWith("proxy-connection:")) {
        outgoing.append(header).append("\r\n");
      }
    }
    outgoing.append("Connection: close\r\n\r\n");
    try (Socket target = connect(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort())) {
      target.getOutputStream().write(outgoing.toString().getBytes(StandardCharsets.ISO_8859_1));
      sendFramed(out, key, target.getInputStream().readAllBytes());
    }
  }

  private Socket connect(String host, int port) throws IOException {
    InetSocketAddress routed = routes.get(host);
    if (routed != null) {
      return new Socket(routed.getAddress(), routed.getPort());
    }
    if (!host.equals("127.0.0.1") && !host.equals("localhost")) {
      throw new IOException("no route to " + host);   // it never leaves this machine
    }
    return new Socket("127.0.0.1", port);
  }

  private static Thread pipe(InputStream from, OutputStream to, Socket fromSocket, Socket toSocket) {
    Thread t = new Thread(() -> {
      try {
        from.transferTo(to);
      } catch (IOException ignored) {
        // one side closed
      } finally {
        try {
          toSocket.close();
          fromSocket.close();
        } catch (IOException ignored) {
          // already closed
        }
      }
    }, "gateway-pipe");
    t.setDaemon(true);
    t.start();
    return t;
  }

  private static int frameLength(byte[] bytes, int at, byte[] key) {
    try {
      String length = new String(aes(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(bytes, at, at + 16)), StandardCharsets.US_ASCII);
      return length.matches("[0-9]{1,5}") ? Integer.parseInt(length) : -1;
    } catch (Exception e) {
      return -1;
    }
  }

  private static byte[] readFrame(InputStream in, byte[] key) throws Exception {
    byte[] block = in.readNBytes(16);
    int length = frameLength(block, 0, key);
    if (length <= 0) throw new IOException("no frame");
    return aes(Cipher.DECRYPT_MODE, key, in.readNBytes(length));
  }

  private static void sendFramed(OutputStream out, byte[] key, byte[] data) throws Exception {
    for (int at = 0; at < data.length; at += 1024) {
      byte[] payload = aes(Cipher.ENCRYPT_MODE, key, Arrays.copyOfRange(data, at, Math.min(data.length, at + 1024)));
      out.write(aes(Cipher.ENCRYPT_MODE, key, String.valueOf(payload.length).getBytes(StandardCharsets.US_ASCII)));
      out.write(payload);
    }
    out.flush();
  }

  private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
    return cipher.doFinal(data);
  }
}
