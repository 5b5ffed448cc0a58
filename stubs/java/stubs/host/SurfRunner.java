/*
 * Part of the phone stand-in: Robolectric's runner, with the device parts Robolectric lacks.
 * - The Android Keystore stand-in is registered before any Application starts.
 * - Robolectric would instantiate every manifest receiver while it installs the app, before
 *   Application.onCreate; Android creates a manifest receiver only when a broadcast arrives, after the
 *   Application is up. So Robolectric reads the manifest without its receivers, and Phone.deliver plays
 *   the system's part for an explicit broadcast: a new receiver instance, then onReceive.
 * - The document engine's Java API (com.valrofen.tgv.lib) is instrumented, so its natives reach the engine
 *   stand-in's shadows (stubs.tgv.TgvEngineStandIn).
 * - The printer driver's natives (com.eg.android) reach the driver stand-in (stubs.printer.NetworkPrintersStandIn),
 *   and the print service stand-in (PrintServiceStandIn) answers Android's PrintManager.
 */
package stubs.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.keystore.AndroidKeyStoreProvider;
import stubs.printer.NetworkPrintersStandIn;
import stubs.tgv.TgvEngineStandIn;

public class SurfRunner extends RobolectricTestRunner {
  static {
    AndroidKeyStoreProvider.install();
    // The phone's network has no way out: the public captive-portal probe that the code names goes to a
    // closed loopback port (the app's UrlFactory setting), as an unreachable host would.
    System.setProperty("surf.host.www.google.com", "http://127.0.0.1:9");
  }

  public SurfRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .addInstrumentedPackage("com.valrofen.tgv.lib")
        .addInstrumentedPackage("com.eg.android").build();
  }

  @Override
  protected Class<?>[] getExtraShadows(FrameworkMethod method) {
    java.util.List<Class<?>> shadows = new java.util.ArrayList<>(java.util.Arrays.asList(super.getExtraShadows(method)));
    shadows.addAll(java.util.Arrays.asList(TgvEngineStandIn.SHADOWS));
    shadows.addAll(java.util.Arrays.asList(NetworkPrintersStandIn.SHADOWS));
    shadows.add(PrintServiceStandIn.class);
    return shadows.toArray(new Class<?>[0]);
  }

  @Override
  protected ManifestFactory getManifestFactory(Config config) {
    ManifestFactory real = super.getManifestFactory(config);
    return c -> {
      ManifestIdentifier id = real.identify(c);
      try {
        String manifest = new String(Files.readAllBytes(id.getManifestFile()), StandardCharsets.UTF_8);
        // Robolectric's own factory hands back the build's manifest. This one writes a rewritten
        // copy to target/host-manifest/AndroidManifest.xml on each identify call and keeps the
        // build's resource, asset, library and APK paths, so only the receivers differ.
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
