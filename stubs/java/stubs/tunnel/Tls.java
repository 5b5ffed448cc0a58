/*
 * The certificate of the loopback stand-ins that speak TLS (stubs/tunnel/server.p12: a self-signed key
 * for server.com and 127.0.0.1, password "changeit"), and the phone's side: trust() makes the phone
 * trust it as a user-installed authority would (the default SSLContext and HttpsURLConnection's
 * factory), untrust() puts the previous ones back. Also the only way the stand-ins open a connection:
 * to this machine; and the listening and piping the stand-ins share.
 */
package stubs.tunnel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * trust() saves the current default SSLContext and HttpsURLConnection factory before installing
 * ones that trust the bundled certificate. untrust() restores them once, so a second call does
 * nothing. A second trust() before untrust() saves the trusting context itself as the one to put
 * back. All threads started here are daemons and never keep the JVM alive.
 */
public final class Tls {
  private static SSLContext previous;
  private static SSLSocketFactory previousFactory;

  private Tls() {}

  private static KeyStore store() throws Exception {
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream("stubs/tunnel/server.p12")) {
      store.load(in, "changeit".toCharArray());
    }
    return store;
  }

  public static SSLContext serverContext() throws Exception {
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(store(), "changeit".toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys.getKeyManagers(), null, null);
    return context;
  }

  public static void trust() throws Exception {
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(store());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, trust.getTrustManagers(), null);
    previous = SSLContext.getDefault();
    previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    SSLContext.setDefault(context);
    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
  }

  public static void untrust() {
    if (previous != null) {
      SSLContext.setDefault(previous);
      HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
      previous = null;
    }
  }

  /** A connection to host:port, which must be this machine. */
  static Socket loopback(String host, int port) throws IOException {
    if (!host.equals("127.0.0.1") && !host.equals("localhost")) {
      throw new IOException("no route to " + host);
    }
    return new Socket("127.0.0.1", port);
  }

  /** A server on this machine's loopback, over TLS with this certificate when asked. */
  static ServerSocket listen(boolean tls) throws Exception {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    return tls ? serverContext().getServerSocketFactory().createServerSocket(0, 50, loopback)
        : new ServerSocket(0, 50, loopback);
  }

  /** Accepts on a daemon thread, serving each connection on a daemon thread of its own, until the server closes. */
  static void serveEach(ServerSocket server, String name, Consumer<Socket> serve) {
    Thread accept = new Thread(() -> {
      while (!server.isClosed()) {
        try {
          Socket socket = server.accept();
          Thread worker = new Thread(() -> serve.accept(socket), name + "-connection");
          worker.setDaemon(true);
          worker.start();
        } catch (IOException e) {
          return;
        }
      }
    }, name);
    accept.setDaemon(true);
    accept.start();
  }

  /** Copies what the target sends to the app's connection on a daemon thread; when the target is done, so is the app's connection. */
  static Thread pipeBack(Socket target, OutputStream out, Socket app, String name) {
    Thread back = new Thread(() -> {
      try {
        target.getInputStream().transferTo(out);
      } catch (IOException ignored) {
        // one side closed
      }
      try {
        app.close();
      } catch (IOException ignored) {
        // already closed
      }
    }, name + "-pipe");
    back.setDaemon(true);
    back.start();
    return back;
  }
}
