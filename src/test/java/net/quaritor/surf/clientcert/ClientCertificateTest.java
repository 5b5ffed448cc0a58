/*
 * Builds a throwaway CA and a client key it signs, saves them as a PKCS12 file in a temporary
 * agent folder, and writes a profile with a certificate rule for the host. The app is then
 * launched against that agent. Each test hands the tab's client a fake ClientCertRequest. When the
 * rule's thumbprint matches the client certificate, the request proceeds with the agent's key and
 * chain, and the agent is sent a log line. When it does not match, the request gets no answer and
 * the system key chooser is started for the alias.
 */
package net.quaritor.surf.clientcert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.views.SecureWebView;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import stubs.agent.McAgentStandIn;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/** A page asks for a client certificate; the agent's key chain serves it under the profile's rule. */
@RunWith(SurfRunner.class)
public class ClientCertificateTest {
  // The profile's rule names the agent's key by subject and serial number: alias "SurfClient1001".
  private static final String SUBJECT = "CN=Surf Client";
  /**
   * Kept as text for the rule's certSn; it matches the serial 1001 given to the client certificate
   * below.
   */
  private static final String SERIAL = "1001";

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Both fields are filled by browserWithRule and are what the tests expect the request to
   * receive.
   */
  private PrivateKey clientKey;
  private X509Certificate[] chain;

  @Before
  public void newProcess() {
    TabManager.closeAllTabs();
  }

  /** The page's request as the renderer hands it over, recording the answer. */
  static class Request extends ClientCertRequest {
    String answer;
    PrivateKey key;
    X509Certificate[] chain;

    @Override public String[] getKeyTypes() { return new String[] {"RSA"}; }
    @Override public Principal[] getPrincipals() { return null; }
    @Override public String getHost() { return "secure.example.com"; }
    @Override public int getPort() { return 443; }
    @Override public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
      answer = "proceed";
      key = privateKey;
      this.chain = chain;
    }
    @Override public void ignore() { answer = "ignore"; }
    @Override public void cancel() { answer = "cancel"; }
  }

  /** Makes a CA and a client key signed by it, keeps them in the agent's keystore, and starts Surf. */
  private SecureWebView browserWithRule(boolean ruleNamesTheChain) throws Exception {
    // TemporaryFolder gives each test a fresh agent folder.
    File agentDir = temp.newFolder("agent");
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    // 2048-bit RSA keys, matching the "RSA" key type the request offers.
    generator.initialize(2048);
    KeyPair ca = generator.generateKeyPair();
    KeyPair client = generator.generateKeyPair();
    // The CA certificate is self-signed: subject and issuer are the same, and it is signed with
    // the CA's own key.
    X509Certificate caCert = certificate("CN=Example CA", ca.getPublic(), "CN=Example CA", ca.getPrivate(), 1);
    X509Certificate clientCert = certificate(SUBJECT, client.getPublic(), "CN=Example CA", ca.getPrivate(), 1001);
    clientKey = client.getPrivate();
    // The chain is ordered leaf first, then the CA; the request is expected to receive this exact
    // array.
    chain = new X509Certificate[] {clientCert, caCert};
    KeyStore store = KeyStore.getInstance("PKCS12");
    // Loading with nulls initialises an empty keystore before the entry is added.
    store.load(null, null);
    // The entry's alias is the one the chooser test expects the app to offer.
    store.setKeyEntry("SurfClient1001", clientKey, McAgentStandIn.KEYSTORE_PASSWORD, chain);
    try (FileOutputStream out = new FileOutputStream(new File(agentDir, "client-certificates.p12"))) {
      store.store(out, McAgentStandIn.KEYSTORE_PASSWORD);
    }

    // A matching rule uses the SHA-1 of the certificate's DER encoding as 40 uppercase hex digits,
    // lowercased when stored. Otherwise a fixed value of the same length that differs from the
    // digest is used.
    String thumbprint = ruleNamesTheChain ? hex(MessageDigest.getInstance("SHA-1").digest(clientCert.getEncoded()))
        : "0123456789ABCDEF0123456789ABCDEF01234567";
    JsonObject rule = new JsonObject();
    rule.addProperty("domainName", "https://secure.example.com");
    rule.addProperty("subject", SUBJECT);
    rule.addProperty("certSn", SERIAL);
    rule.addProperty("thumbprint", thumbprint.toLowerCase());
    JsonArray domains = new JsonArray();
    domains.add(rule);
    JsonObject certAuth = new JsonObject();
    certAuth.addProperty("enabled", true);
    certAuth.add("certDomains", domains);
    // The sample profile is read from the working directory and gets certBasedAuthSettings added
    // under cvPayloadList.
    JsonObject profile = JsonParser.parseString(new String(Files.readAllBytes(
        new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    profile.getAsJsonObject("cvPayloadList").add("certBasedAuthSettings", certAuth);
    Files.write(new File(agentDir, "SecureBrowser-MCInterface.json").toPath(), profile.toString().getBytes(StandardCharsets.UTF_8));
    Files.copy(new File("stubs/agent/device-info.properties").toPath(), new File(agentDir, "device-info.properties").toPath());
    // The agent folder is installed before the launch, so the app starts with this profile and
    // keystore.
    McAgentStandIn.install(agentDir);
    Phone.grantAll();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    ViewGroup views = shown.get(shown.size() - 1).findViewById(R.id.BrowserView);
    return (SecureWebView) views.getChildAt(views.getChildCount() - 1);
  }

  @SuppressWarnings("deprecation")
  private static X509Certificate certificate(String subject, PublicKey key, String issuer, PrivateKey signer, long serial)
      throws Exception {
    X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
    generator.setSerialNumber(BigInteger.valueOf(serial));
    generator.setSubjectDN(new X500Principal(subject));
    generator.setIssuerDN(new X500Principal(issuer));
    // Valid from 60 000 ms (one minute) ago to 86 400 000 ms (24 hours) ahead, so the certificate
    // is valid while the test runs.
    generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
    generator.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000));
    generator.setPublicKey(key);
    generator.setSignatureAlgorithm("SHA256withRSA");
    return generator.generate(signer);
  }

  private static String hex(byte[] bytes) {
    StringBuilder text = new StringBuilder();
    for (byte b : bytes) {
      // Two uppercase hex digits per byte, so the 20-byte SHA-1 digest becomes 40 characters.
      text.append(String.format("%02X", b));
    }
    return text.toString();
  }

  @Test
  public void matchingThumbprintProceedsWithTheAgentsKey() throws Exception {
    SecureWebView view = browserWithRule(true);
    Request request = new Request();
    shadowOf(view).getWebViewClient().onReceivedClientCertRequest(view, request);

    assertEquals("proceed", request.answer);
    // The app may hand over a different key object, so the keys are compared by their encodings.
    assertArrayEquals(clientKey.getEncoded(), request.key.getEncoded());
    assertArrayEquals(chain, request.chain);
    assertTrue(McAgentStandIn.sent("Certificate request served from MC agent for Domain: secure.example.com:443"));
  }

  @Test
  public void otherThumbprintFallsBackToKeyChain() throws Exception {
    SecureWebView view = browserWithRule(false);
    Request request = new Request();
    shadowOf(view).getWebViewClient().onReceivedClientCertRequest(view, request);

    // No answer at all: the request is left for the chooser and is neither ignored nor cancelled.
    assertNull(request.answer);
    assertFalse(McAgentStandIn.sent("Certificate request served from MC agent"));
    // The system's certificate chooser comes up, offering the rule's alias for the host.
    Intent chooser = shadowOf(Phone.app()).getNextStartedActivity();
    assertEquals("com.android.keychain.CHOOSER", chooser.getAction());
    assertEquals("SurfClient1001", chooser.getStringExtra("alias"));
    // The chooser's uri extra has to name the requesting host.
    assertTrue(String.valueOf(chooser.getParcelableExtra("uri")).contains("secure.example.com"));
  }
}
