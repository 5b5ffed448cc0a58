/*
 * Stand-in for the MDM agent app (a server that commands other machines; not rebuilt here).
 * A plain ContentProvider for the plain agent flavour's authorities that Surf queries:
 *   <agent>.deviceInfo  device_info, support_information, custom_attribute_info (key/value rows),
 *                       send_info (inserts are recorded in SENT and printed);
 *   <agent>.getData     read_file/<name>: the file <dir>/<name>, handed over as UTF-16 like the agent does;
 *   <agent>.clientCertificateData  private_key_chain with selection args [alias]: the key entry of that alias
 *                       in the PKCS#12 keystore <dir>/client-certificates.p12 (password "agent"), as a row
 *                       key (PKCS#8 bytes), algorithm, cert_chain (JSON array of URL-safe Base64 DER).
 * The rows come from <dir>/device-info.properties, a file a person edits: keys are
 * "<table>.<key>=value", e.g. "device_info.isEnrolled=true". <dir> is stubs/agent unless
 * install(dir) names another. It does none of the app's own work.
 */
package stubs.agent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

public class McAgentStandIn extends ContentProvider {
  public static final String AGENT = "net.quaritor.mobicontrol";
  /** What the app sent to send_info, oldest first. */
  public static final List<ContentValues> SENT = new ArrayList<>();

  /** Whether the app sent the agent a message holding the given text. */
  public static boolean sent(String message) {
    for (ContentValues values : SENT) {
      if (values.toString().contains(message)) {
        return true;
      }
    }
    return false;
  }
  private static File dir = new File("stubs/agent");
  /** The keystore password of <dir>/client-certificates.p12. */
  public static final char[] KEYSTORE_PASSWORD = "agent".toCharArray();

  /** Registers the stand-in for the agent's authorities, serving the files in the given folder. */
  public static void install(File folder) {
    dir = folder;
    SENT.clear();
    for (String authority : new String[] {AGENT + ".deviceInfo", AGENT + ".getData", AGENT + ".clientCertificateData"}) {
      Robolectric.buildContentProvider(McAgentStandIn.class).create(authority);
    }
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String table = uri.getPathSegments().get(0);
    if ("private_key_chain".equals(table)) {
      return keyChain(selectionArgs[0]);
    }
    boolean custom = "custom_attribute_info".equals(table);
    MatrixCursor cursor = new MatrixCursor(custom
        ? new String[] {"custom_attribute_key", "custom_attribute_value"}
        : new String[] {"device_info_key", "device_info_value"});
    Properties rows = new Properties();
    try (InputStreamReader in = new InputStreamReader(
        new FileInputStream(new File(dir, "device-info.properties")), StandardCharsets.UTF_8)) {
      rows.load(in);
    } catch (IOException e) {
      return null;
    }
    for (String name : rows.stringPropertyNames()) {
      if (name.startsWith(table + ".")) {
        cursor.addRow(new Object[] {name.substring(table.length() + 1), rows.getProperty(name)});
      }
    }
    return cursor;
  }

  private static Cursor keyChain(String alias) {
    MatrixCursor cursor = new MatrixCursor(new String[] {"key", "algorithm", "cert_chain"});
    File file = new File(dir, "client-certificates.p12");
    if (!file.isFile()) {
      return cursor;
    }
    try (FileInputStream in = new FileInputStream(file)) {
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(in, KEYSTORE_PASSWORD);
      PrivateKey key = (PrivateKey) store.getKey(alias, KEYSTORE_PASSWORD);
      if (key != null) {
        List<String> chain = new ArrayList<>();
        for (Certificate certificate : store.getCertificateChain(alias)) {
          chain.add("\"" + Base64.getUrlEncoder().encodeToString(certificate.getEncoded()) + "\"");
        }
        cursor.addRow(new Object[] {key.getEncoded(), key.getAlgorithm(), "[" + String.join(",", chain) + "]"});
      }
    } catch (IOException | java.security.GeneralSecurityException e) {
      return null;
    }
    return cursor;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    File source = new File(dir, uri.getLastPathSegment());
    if (!"read_file".equals(uri.getPathSegments().get(0)) || !source.isFile()) {
      throw new FileNotFoundException(uri.toString());
    }
    try {
      File utf16 = File.createTempFile("agent", ".json");
      utf16.deleteOnExit();
      String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
      Files.write(utf16.toPath(), text.getBytes(StandardCharsets.UTF_16));
      return ParcelFileDescriptor.open(utf16, ParcelFileDescriptor.MODE_READ_ONLY);
    } catch (IOException e) {
      throw new FileNotFoundException(e.toString());
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    if (!"send_info".equals(uri.getPathSegments().get(0))) {
      return null;
    }
    SENT.add(values);
    System.out.println("[agent] send_info " + values);
    return Uri.withAppendedPath(uri, String.valueOf(SENT.size()));
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
