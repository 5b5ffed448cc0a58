/*
 * The support upload servers on loopback, for tests and runs. The SFTP server is Apache MINA SSHD's
 * (a served package, test scope), writing what it receives under a folder; the SFTP metadata service
 * that the crash reporter asks for its host is a stand-in: a plain HTTP endpoint answering
 * {"hostName", "hostPort"} of that SFTP server. useForUploads() sets the settings surf.sftp.host,
 * surf.sftp.port and surf.sftp.metadataUrl so that the app's uploads come here.
 */
package stubs.sftp;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public final class UploadServers implements AutoCloseable {
  private final SshServer sftp = SshServer.setUpDefaultServer();
  private final HttpServer metadata;

  /** Serves root, with the folders the app uploads into, over SFTP; a refusing server turns every sign-in down. */
  public UploadServers(File root, boolean refusing) throws IOException {
    new File(root, "AppUploads/Android").mkdirs();
    new File(root, "XSight/XTSock/Android/net.quaritor.surf").mkdirs();
    sftp.setHost("127.0.0.1");
    sftp.setPort(0);
    sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    // When not refusing, any user name and password are accepted, since no account is checked.
    sftp.setPasswordAuthenticator((user, password, session) -> !refusing);
    sftp.setSubsystemFactories(java.util.List.of(new SftpSubsystemFactory()));
    sftp.setFileSystemFactory(new VirtualFileSystemFactory(root.getAbsoluteFile().toPath()));
    sftp.start();
    metadata = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    metadata.createContext("/sftp/metadata.json", exchange -> {
      byte[] body = ("{\"hostName\": \"127.0.0.1\", \"hostPort\": " + sftp.getPort() + "}")
          .getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    metadata.start();
  }

  /** Points the app's SFTP uploads and its SFTP metadata URL at these servers. */
  public UploadServers useForUploads() {
    System.setProperty("surf.sftp.host", "127.0.0.1");
    System.setProperty("surf.sftp.port", String.valueOf(sftp.getPort()));
    System.setProperty("surf.sftp.metadataUrl",
        "http://127.0.0.1:" + metadata.getAddress().getPort() + "/sftp/metadata.json");
    return this;
  }

  @Override
  public void close() throws IOException {
    metadata.stop(0);
    sftp.stop(true);
  }
}
