/*
 * Stand-in for a third-party SOCKS5 proxy (the profile's thirdPartyProxySettings with protocol 1 name it;
 * not rebuilt here). A loopback server on 127.0.0.1, over TLS when asked (certificate of Tls), that
 * offers only user/password (RFC 1929) against its one user, then takes CONNECT (address types 1, 3, 4)
 * and pipes to the target, which must be this machine. It records what it saw. It does none of the
 * app's own work.
 */
package stubs.tunnel;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Follows one connection through the greeting, method choice, user/password check and a single
 * CONNECT, recording in seen as it goes, then copies bytes both ways until the target ends.
 */
public class Socks5StandIn implements Closeable {
  private final ServerSocket server;
  private final String user;
  private final String password;
  /** "auth <user> ok|refused" and "connect <host>:<port>" lines, in order. */
  public final List<String> seen = Collections.synchronizedList(new ArrayList<>());

  public Socks5StandIn(String user, String password, boolean tls) throws Exception {
    this.user = user;
    this.password = password;
    server = Tls.listen(tls);
    Tls.serveEach(server, "socks5", this::serve);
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
      DataInputStream in = new DataInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      byte[] greeting = new byte[in.readUnsignedByte() == 5 ? in.readUnsignedByte() : 0];
      in.readFully(greeting);
      boolean offersPassword = false;
      for (byte method : greeting) {
        offersPassword |= method == 2;
      }
      out.write(new byte[] {5, (byte) (offersPassword ? 2 : 0xFF)});
      out.flush();
      if (!offersPassword || in.readUnsignedByte() != 1) {
        return;
      }
      String name = new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8);
      String secret = new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8);
      boolean ok = name.equals(user) && secret.equals(password);
      seen.add("auth " + name + (ok ? " ok" : " refused"));
      out.write(new byte[] {1, (byte) (ok ? 0 : 1)});
      out.flush();
      if (!ok || in.readUnsignedByte() != 5 || in.readUnsignedByte() != 1) {
        return;
      }
      in.readUnsignedByte();
      int type = in.readUnsignedByte();
      String host = type == 3 ? new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.US_ASCII)
          : InetAddress.getByAddress(in.readNBytes(type == 1 ? 4 : 16)).getHostAddress();
      int port = in.readUnsignedShort();
      seen.add("connect " + host + ":" + port);
      // A target that is not this machine or that refuses ends the connection with no SOCKS reply,
      // whereas a SOCKS5 server sends a reply carrying a failure code.
      try (Socket target = Tls.loopback(host, port)) {
        out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, (byte) (target.getLocalPort() >> 8), (byte) target.getLocalPort()});
        out.flush();
        Thread back = Tls.pipeBack(target, out, s, "socks5");
        in.transferTo(target.getOutputStream());
        back.join();
      }
    } catch (Exception e) {
      // The app closed the connection.
    }
  }
}
