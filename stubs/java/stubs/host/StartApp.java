/*
 * The start command (see README): the phone's part in starting Surf under Robolectric. It boots the
 * manifest's Application (with the MDM agent stand-in installed), grants the permissions the app asks
 * for, starts the launcher activity (with -Durl=... as a VIEW intent), follows each activity the app
 * starts, prints which activity shows and its visible text, and writes a PNG of each screen under
 * target/screens/.
 */
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(SurfRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    org.robolectric.shadows.ShadowLog.stream = System.out;
    Phone.grantAll();
    String url = System.getProperty("url", "");
    Intent intent = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
    if (!url.isEmpty()) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setComponent(intent.getComponent());
    }
    new File("target/screens").mkdirs();
    List<Activity> shown = Phone.launch(intent);
    for (int i = 0; i < shown.size(); i++) {
      Activity activity = shown.get(i);
      String png = "target/screens/" + (i + 1) + "-" + activity.getClass().getSimpleName() + ".png";
      Phone.screenshot(activity, png);
      System.out.println("[phone] " + (i + 1) + ". " + activity.getClass().getName()
          + (activity.isFinishing() ? " (finished)" : "") + " -> " + png);
      System.out.println("[phone]    text: " + Phone.visibleText(activity));
    }
  }
}
