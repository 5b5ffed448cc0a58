/*
 * Part of the phone stand-in: Robolectric starts the manifest's Application through this subclass
 * (its "Test" + class-name convention). Before the app's own onCreate it does what installing the app
 * on a phone does and Robolectric leaves out: the package is signed (stubs/host/signing-cert.der) and the
 * MDM agent stand-in is installed (McAgentStandIn, serving stubs/agent), and the manifest's startup provider
 * (WorkManager) is created. Robolectric runs every test in
 * one JVM, so the singletons a real process start would find empty are emptied first.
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
  /** Static singletons of the app ("class#field"), empty at a real process start. */
  private static final String[] PROCESS_STATE = {
      "app.diagnostics.LoggerHolder#logger",
      "net.quaritor.surf.guice.InjectorProvider#instance",
      "net.quaritor.surf.storage.DatabaseHelper#instance",
      "net.quaritor.surf.storage.AnalyticsDatabaseHelper#instance",
      "net.quaritor.surf.proxy.TcpListenServer#instance",
      "net.quaritor.surf.urlfiltering.UrlFilterManager#instance",
      "net.quaritor.surf.common.AppState#instance",
      "net.quaritor.surf.controller.ProxyPolicyImpl#instance",
      "net.quaritor.surf.utils.WebsiteScrollingAssist#instance",
      "net.quaritor.surf.utils.BookmarkUtils#instance",
      "net.quaritor.surf.utils.ScreenMetrics#instance",
      "net.quaritor.surf.utils.PermissionUtils#instance",
      "net.quaritor.surf.application.SecureBrowserApplication#application",
      "androidx.localbroadcastmanager.content.LocalBroadcastManager#mInstance",
  };

  @Override
  public void onCreate() {
    // The previous process's timer thread died with it; its pending configuration reload would reset this injector.
    net.quaritor.surf.guice.InjectorProvider previous =
        org.robolectric.util.ReflectionHelpers.getStaticField(net.quaritor.surf.guice.InjectorProvider.class, "instance");
    if (previous != null) {
      previous.getInjector().getInstance(net.quaritor.surf.common.LoadConfigurationCountdownTimer.class).cancel();
    }
    // Only the fields listed above are emptied, so any other static state of the app or its
    // libraries carries over from the previous test, whereas a new Android process loads every
    // class afresh.
    for (String entry : PROCESS_STATE) {
      String[] parts = entry.split("#");
      try {
        java.lang.reflect.Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
        field.setAccessible(true);
        field.set(null, null);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(entry, e);
      }
      if (entry.startsWith("app.diagnostics.LoggerHolder")) {
        // Classes reset below may start up now, and their static loggers need this process's context.
        app.diagnostics.LoggerHolder.INSTANCE.initialize(this);
      }
    }
    // The IPC side's process state: the graph built on first use, Surf's feature registration, the subscribed events.
    Object graph = org.robolectric.util.ReflectionHelpers.getStaticField(app.core.XTSApplication.class, "clientProvider");
    org.robolectric.util.ReflectionHelpers.setField(graph, "_value", kotlin.UNINITIALIZED_VALUE.INSTANCE);
    org.robolectric.util.ReflectionHelpers.setField(graph, "initializer", (kotlin.jvm.functions.Function0<Object>)
        () -> org.robolectric.util.ReflectionHelpers.callStaticMethod(app.core.XTSApplication.class, "clientProvider$lambda$0"));
    org.robolectric.util.ReflectionHelpers.setStaticField(analytics2.XsightEventListener.class, "initialized", false);
    analytics.EventSubscriptions.INSTANCE.reset();
    // The file provider's roots, read once per process, lie under this process's folders.
    org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    try {
      Signature signature = new Signature(Files.readAllBytes(new File("stubs/host/signing-cert.der").toPath()));
      PackageInfo info = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
      info.signatures = new Signature[] {signature};
      info.signingInfo = new SigningInfo();
      Shadows.shadowOf(info.signingInfo).setSignatures(info.signatures);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    try {
      // The open tabs' web views belong to the previous process.
      java.lang.reflect.Field tabs = surf.tabs.TabManager.class.getDeclaredField("tabs");
      tabs.setAccessible(true);
      ((java.util.List<?>) tabs.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    McAgentStandIn.install(new File("stubs/agent"));
    // Android runs the app in a process named after its package, and creates the manifest's providers before
    // Application.onCreate; Robolectric names no process and creates a provider only when it is first asked for.
    org.robolectric.shadows.ShadowApplication.setProcessName(getPackageName());
    getApplicationInfo().processName = getPackageName();
    org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
    org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
    org.robolectric.util.ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
    getContentResolver().acquireContentProviderClient(getPackageName() + ".androidx-startup").close();
    super.onCreate();
  }
}
