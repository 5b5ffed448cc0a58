/*
 * Stand-in for a third-party HTTP proxy (the profile's thirdPartyProxySettings with protocol 0 name it;
 * not rebuilt here). A loopback proxy on 127.0.0.1, over TLS when asked (certificate of Tls), that checks
 * "Proxy-Authorization: Basic base64(user:password)" against its one user and answers 407 otherwise,
 * keeping the connection for a retry.
 * CONNECT host:port is answered "200 Connection established" and piped; a request with an absolute URL
 * goes to its target with "Connection: close" and the answer comes back. It reaches only this machine.
 * It does none of the app's own work.
 */
package stubs.tunnel;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Reads each request head with readHead and answers 407 on the same connection until a head
 * carries the exact expected header line. That header name is matched case-sensitively, whereas
 * HTTP header names are case-insensitive, so a differently spelled Proxy-Authorization is refused
 * here. Proxy- and Connection headers are dropped before a plain request is forwarded.
 */
public class HttpProxyStandIn implements Closeable {
  private final ServerSocket server;
  private final String credentials;
  /** Request lines it let through, in order. */
  public final List<String> passed = Collections.synchronizedList(new ArrayList<>());

  public HttpProxyStandIn(String user, String password, boolean tls) throws Exception {
    server = Tls.listen(tls);
    credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    Tls.serveEach(server, "http-proxy", this::serve);
  }

  public int port() {
    return server.getLocalPort();
  }

  @Override
  public void close() throws IOException {
    server.close();
  }

  private void serve(Socket socket) {
    try (Socket s = socket) {
      InputStream in = s.getInputStream();
      String head = readHead(in);
      while (!(head + "\r\n").contains("\r\nProxy-Authorization: Basic " + credentials + "\r\n")) {
        // The connection stays open for a retry with other credentials.
        s.getOutputStream().write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"proxy\"\r\n"
            + "Content-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        head = readHead(in);
      }
      String[] line = head.split("\r\n")[0].split(" ");
      StringBuilder headers = new StringBuilder();
      for (String header : head.substring(head.indexOf("\r\n") + 2).split("\r\n")) {
        String lower = header.toLowerCase();
        if (header.contains(":") && !lower.startsWith("proxy-") && !lower.startsWith("connection:")) {
          headers.append(header).append("\r\n");
        }
      }
      OutputStream out = s.getOutputStream();
      passed.add(line[0] + " " + line[1]);
      if (line[0].equals("CONNECT")) {
        String[] hostPort = line[1].split(":");
        Socket target = Tls.loopback(hostPort[0], Integer.parseInt(hostPort[1]));
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Thread back = Tls.pipeBack(target, out, s, "http-proxy");
        try (Socket t = target) {
          in.transferTo(t.getOutputStream());
        }
        back.join();
        return;
      }
      URI uri = URI.create(line[1]);
      try (Socket target = Tls.loopback(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort())) {
        target.getOutputStream().write((line[0] + " " + uri.getRawPath() + " HTTP/1.1\r\n" + headers
            + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        target.getInputStream().transferTo(out);
      }
    } catch (Exception e) {
      // The app closed the connection.
    }
  }

  /** The header block, up to the blank line (the line breaks of the request kept as CRLF). */
  static String readHead(InputStream in) throws IOException {
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    while (true) {
      int b = in.read();
      if (b < 0) throw new IOException("closed in the header");
      head.write(b);
      String text = head.toString("ISO-8859-1");
      if (text.endsWith("\r\n\r\n")) {
        return text.substring(0, text.length() - 4);
      }
    }
  }
}
