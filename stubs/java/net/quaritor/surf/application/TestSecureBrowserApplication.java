/*
 * Part of the phone stand-in: Robolectric starts the manifest's Application through this subclass
 * (its "Test" + class-name convention). Before the app's own onCreate it does what installing the app
 * on a phone does and Robolectric leaves out: the package is signed (stubs/host/signing-cert.der) and the
 * MDM agent stand-in is installed (McAgentStandIn, serving stubs/agent).
 */
package net.quaritor.surf.application;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.robolectric.Shadows;

import stubs.agent.McAgentStandIn;

public class TestSecureBrowserApplication extends SecureBrowserApplication {
  @Override
  public void onCreate() {
    try {
      Signature signature = new Signature(Files.readAllBytes(new File("stubs/host/signing-cert.der").toPath()));
      PackageInfo info = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
      info.signatures = new Signature[] {signature};
      info.signingInfo = new SigningInfo();
      Shadows.shadowOf(info.signingInfo).setSignatures(info.signatures);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    McAgentStandIn.install(new File("stubs/agent"));
    super.onCreate();
  }
}
