/*
 * Part of the phone stand-in: Robolectric's runner, with the device parts Robolectric lacks.
 * - The Android Keystore stand-in is registered before any Application starts.
 * - Robolectric would instantiate every manifest receiver while it installs the app, before
 *   Application.onCreate; Android creates a manifest receiver only when a broadcast arrives, after the
 *   Application is up. So Robolectric reads the manifest without its receivers, and Phone.deliver plays
 *   the system's part for an explicit broadcast: a new receiver instance, then onReceive.
 */
package stubs.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

import stubs.keystore.AndroidKeyStoreProvider;

public class SurfRunner extends RobolectricTestRunner {
  static {
    AndroidKeyStoreProvider.install();
  }

  public SurfRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected ManifestFactory getManifestFactory(Config config) {
    ManifestFactory real = super.getManifestFactory(config);
    return c -> {
      ManifestIdentifier id = real.identify(c);
      try {
        String manifest = new String(Files.readAllBytes(id.getManifestFile()), StandardCharsets.UTF_8);
        Path withoutReceivers = Path.of("target", "host-manifest", "AndroidManifest.xml");
        Files.createDirectories(withoutReceivers.getParent());
        Files.write(withoutReceivers, manifest.replaceAll("(?s)<receiver\\b.*?(/>|</receiver>)", "")
            .getBytes(StandardCharsets.UTF_8));
        return new ManifestIdentifier(id.getPackageName(), withoutReceivers.toAbsolutePath(), id.getResDir(),
            id.getAssetDir(), id.getLibraries(), id.getApkFile());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    };
  }
}
