/*
 * Part of the phone stand-in: another app installed on the phone, with its own uid and signing
 * certificate, for the calls other apps make into Surf (binding its services, querying its providers).
 * Robolectric runs everything in one process; this plays the system's part across the process line:
 * - install: the package manager knows the package, its uid and its signature;
 * - bind: the system creates the service on the first bind and hands the client a binder from another
 *   process (no local interface, so every call is parcelled through the transaction codes), and each
 *   call runs in the service with the client's calling uid;
 * - call: the client's calls into Surf's providers run with its calling uid.
 */
package stubs.host;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

public final class OtherApp {
  public final String packageName;
  public final int uid;

  private OtherApp(String packageName, int uid) {
    this.packageName = packageName;
    this.uid = uid;
  }

  /** Installs the package with the given uid, signed with the given certificate bytes. */
  public static OtherApp install(String packageName, int uid, byte[] certificate) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.uid = uid;
    info.signatures = new Signature[] {new Signature(certificate)};
    info.signingInfo = new SigningInfo();
    ShadowPackageManager pm = Shadows.shadowOf(Phone.app().getPackageManager());
    pm.installPackage(info);
    Shadows.shadowOf(info.signingInfo).setSignatures(info.signatures);
    pm.setNameForUid(uid, packageName);
    pm.setPackagesForUid(uid, packageName);
    return new OtherApp(packageName, uid);
  }

  /** Makes the app's service reachable by this app's bindService calls, as the system does. */
  public void bind(Class<? extends Service> service) {
    Intent intent = new Intent(Phone.app(), service);
    Service created = Robolectric.buildService(service, intent).create().get();
    IBinder local = created.onBind(intent);
    Shadows.shadowOf(Phone.app()).setComponentNameAndServiceForBindService(intent.getComponent(), new Remote(local));
  }

  /** Runs a call this app makes into Surf (a provider query...) with its calling uid. */
  public <T> T call(Callable<T> call) throws Exception {
    ShadowBinder.setCallingUid(uid);
    try {
      return call.call();
    } finally {
      ShadowBinder.setCallingUid(Process.myUid());
    }
  }

  /** The service's binder as this app holds it: a proxy across the process line. */
  private final class Remote extends Binder {
    private final IBinder local;

    Remote(IBinder local) {
      this.local = local;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
      return null;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      ShadowBinder.setCallingUid(uid);
      try {
        // The service's code runs right here on the caller's thread before transact returns, even
        // for a FLAG_ONEWAY call. Across real processes it runs on a binder thread of the
        // service's process, and a oneway call returns at once.
        return local.transact(code, data, reply, flags);
      } finally {
        ShadowBinder.setCallingUid(Process.myUid());
      }
    }
  }
}
