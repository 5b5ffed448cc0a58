/*
 * Part of the phone stand-in: what the system and the user do around the app under Robolectric.
 * It grants permissions, starts activities and follows each activity the app starts until the app
 * settles, delivers explicit broadcasts to manifest receivers, and shows what is on screen
 * (its text, or a PNG in Robolectric's native graphics mode).
 */
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

public final class Phone {
  private Phone() {
  }

  public static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Grants every permission the manifest asks for, as a user accepting each prompt would. */
  public static void grantAll() throws PackageManager.NameNotFoundException {
    Application app = app();
    PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
    Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
  }

  /** The phone is on mobile data at home, not roaming (Robolectric's default network reports no transport at all). */
  public static void useMobileData() {
    android.net.ConnectivityManager connectivity =
        (android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    android.net.NetworkCapabilities cellular = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
    Shadows.shadowOf(cellular).addTransportType(android.net.NetworkCapabilities.TRANSPORT_CELLULAR);
    Shadows.shadowOf(cellular).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
    Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), cellular);
    Shadows.shadowOf((android.telephony.TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
        .setDataState(android.telephony.TelephonyManager.DATA_CONNECTED);
  }

  /** The phone's shared storage is mounted, with its public Downloads folder inside it as on a device. */
  public static void mountStorage() {
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
        .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
  }

  /** Lets the main thread and the app's worker threads run until nothing is left to do for a while. */
  public static void settle() {
    // Phone time moves only inside settle. Each round adds 100 ms, so 60 rounds cap it at 6 s, and
    // a message due 2000 ms or more ahead does not count as busy, so 5 quiet rounds can leave it
    // unrun.
    for (int quiet = 0, round = 0; quiet < 5 && round < 60; round++) {
      ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
      long next = looper.getNextScheduledTaskTime().toMillis();
      boolean busy = !looper.isIdle() || (next > 0 && next - android.os.SystemClock.uptimeMillis() < 2000);
      // The phone's clock moves on as the app waits, so delayed messages come due.
      looper.idleFor(java.time.Duration.ofMillis(100));
      try {
        Thread.sleep(30);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      quiet = busy ? 0 : quiet + 1;
    }
  }

  /** Starts the given activity and follows every activity the app starts; returns them in order. */
  public static List<Activity> launch(Intent intent) {
    List<Activity> shown = new ArrayList<>();
    Intent next = intent;
    while (next != null && shown.size() < 10) {
      shown.add(start(next));
      settle();
      next = Shadows.shadowOf(app()).getNextStartedActivity();
    }
    return shown;
  }

  /** Starts one activity as the system would for the intent, and lets it come up. */
  @SuppressWarnings("unchecked")
  public static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException(intent.toString(), e);
    }
  }

  /** An explicit broadcast to a manifest receiver: the system makes a new instance for each one. */
  public static void deliver(Class<? extends BroadcastReceiver> receiver, Intent intent) throws ReflectiveOperationException {
    Context context = app();
    // onReceive runs at once on the calling thread, and nothing checks that the receiver is
    // declared, enabled or exported. The system would queue the broadcast and call onReceive later
    // on the main thread.
    receiver.getDeclaredConstructor().newInstance().onReceive(context, intent);
    settle();
  }

  /** The system gives each SurfaceView on the activity's screen its surface, which Robolectric never does. */
  public static void showSurfaces(Activity activity) {
    showSurfaces(activity.getWindow().getDecorView());
    settle();
  }

  private static void showSurfaces(View view) {
    if (view instanceof android.view.SurfaceView) {
      org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
          Shadows.shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
      for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
        callback.surfaceCreated(holder);
        // Every surface gets the fixed size 480x800 and RGBA_8888 whatever the view's own size,
        // and surfaceDestroyed is never called, where the system reports the surface's real size
        // and format.
        callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, 480, 800);
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        showSurfaces(((ViewGroup) view).getChildAt(i));
      }
    }
  }

  /**
   * The user taps a view of a notification's custom layout: the system shows the layout, takes the
   * tapped view's PendingIntent and sends its broadcast to the manifest receiver it names.
   */
  public static void tapNotification(android.app.Notification notification, int viewId) throws ReflectiveOperationException {
    android.app.PendingIntent[] tapped = new android.app.PendingIntent[1];
    Class<?> handler = Class.forName("android.widget.RemoteViews$InteractionHandler");
    Object system = java.lang.reflect.Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] {handler},
        (proxy, method, args) -> {
          tapped[0] = (android.app.PendingIntent) args[1];
          return true;
        });
    View shown = (View) android.widget.RemoteViews.class
        .getMethod("apply", Context.class, ViewGroup.class, handler)
        .invoke(notification.contentView, app(), new android.widget.FrameLayout(app()), system);
    shown.findViewById(viewId).performClick();
    send(tapped[0]);
  }

  /** The user taps the notification itself: the system sends its content intent's broadcast. */
  public static void tapNotification(android.app.Notification notification) throws ReflectiveOperationException {
    send(notification.contentIntent);
  }

  /**
   * Every PendingIntent is treated as a broadcast, so one that would start an activity or a
   * service on a phone fails here at asSubclass with a ClassCastException instead.
   */
  private static void send(android.app.PendingIntent broadcast) throws ReflectiveOperationException {
    Intent intent = Shadows.shadowOf(broadcast).getSavedIntent();
    deliver(Class.forName(intent.getComponent().getClassName()).asSubclass(BroadcastReceiver.class), intent);
  }

  /** The text of every visible TextView on the activity's screen, in layout order. */
  public static List<String> visibleText(Activity activity) {
    List<String> text = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), text);
    return text;
  }

  private static void collect(View view, List<String> text) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      text.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), text);
      }
    }
  }

  /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
  public static void screenshot(Activity activity, String file) throws IOException {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
