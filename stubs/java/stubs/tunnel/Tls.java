/*
 * The certificate of the loopback stand-ins that speak TLS (stubs/tunnel/server.p12: a self-signed key
 * for server.com and 127.0.0.1, password "changeit"), and the phone's side: trust() makes the phone
 * trust it as a user-installed authority would (the default SSLContext and HttpsURLConnection's
 * factory), untrust() puts the previous ones back. Also the only way the stand-ins open a connection:
 * to this machine.
 */
package stubs.tunnel;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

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
}
