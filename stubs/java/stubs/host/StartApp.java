/*
 * The start command (see README): the phone's part in starting Surf under Robolectric. It boots the
 * manifest's Application (with the MDM agent stand-in installed), grants the permissions the app asks
 * for, starts the launcher activity (with -Durl=... as a VIEW intent), follows each activity the app
 * starts, prints which activity shows and its visible text, and writes a PNG of each screen under
 * target/screens/. With a type-1 (IdP) login in the profile it also runs the sign-in stand-in on the
 * profile's duasEndpoint port, with the user "user" / "password", and the phone is on mobile data.
 * With URL filtering on in the profile it runs the category-service stand-in for the profile's regCode
 * and installationID, with the categories of stubs/filtering/categories.properties, points
 * surf.host.filtering.example at it, and the phone is on mobile data.
 * Support uploads (debug and crash reports) go to the loopback SFTP server, into target/sftp.
 * With -Ddownload=<file> it serves that file from the loopback file server stand-in, follows a link to
 * it in the browser's tab as the renderer would, and shows where the download goes (the preview path,
 * or the downloads list).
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
    com.google.gson.JsonObject login = com.google.gson.JsonParser.parseString(new String(
        java.nio.file.Files.readAllBytes(new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()),
        java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("cvPayloadList")
        .getAsJsonObject("loginSettings");
    if (login != null && login.get("enabled").getAsBoolean() && login.get("type").getAsInt() == 1) {
      stubs.signin.IdpStandIn idp = new stubs.signin.IdpStandIn(login.get("clientId").getAsString(),
          login.get("authPolicyId").getAsString(), new java.net.URL(login.get("duasEndpoint").getAsString()).getPort());
      idp.addUser("user", "user@example.com", "password");
      Phone.useMobileData();
    }
    com.google.gson.JsonObject filtering = com.google.gson.JsonParser.parseString(new String(
        java.nio.file.Files.readAllBytes(new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()),
        java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("cvPayloadList")
        .getAsJsonObject("urlFilteringSettings");
    if (filtering != null && filtering.get("enabled").getAsBoolean() && filtering.has("regCode")) {
      stubs.filtering.CategoryServiceStandIn categories = new stubs.filtering.CategoryServiceStandIn(
          filtering.get("regCode").getAsString(), filtering.get("installationID").getAsString());
      java.util.Properties hosts = new java.util.Properties();
      try (java.io.FileReader in = new java.io.FileReader("stubs/filtering/categories.properties")) {
        hosts.load(in);
      }
      for (String host : hosts.stringPropertyNames()) {
        categories.categorize(host, hosts.getProperty(host).split(","));
      }
      System.setProperty("surf.host.filtering.example", categories.url());
      Phone.useMobileData();
    }
    stubs.sftp.UploadServers uploads = new stubs.sftp.UploadServers(new File("target/sftp"), false).useForUploads();
    System.out.println("[phone] support uploads go to sftp://127.0.0.1:" + System.getProperty("surf.sftp.port") + " (target/sftp)");
    String url = System.getProperty("url", "");
    Intent intent = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
    if (!url.isEmpty()) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setComponent(intent.getComponent());
    }
    String download = System.getProperty("download", "");
    stubs.files.FileServerStandIn files = null;
    if (!download.isEmpty()) {
      Phone.mountStorage();
      Phone.useMobileData();
      files = new stubs.files.FileServerStandIn("user", "password")
          .put(new File(download).getName(), java.nio.file.Files.readAllBytes(new File(download).toPath()));
    }
    new File("target/screens").mkdirs();
    List<Activity> shown = Phone.launch(intent);
    if (files != null) {
      shown.addAll(followDownload(shown.get(shown.size() - 1), files.url("/files/" + new File(download).getName())));
      files.close();
    }
    for (int i = 0; i < shown.size(); i++) {
      Activity activity = shown.get(i);
      String png = "target/screens/" + (i + 1) + "-" + activity.getClass().getSimpleName() + ".png";
      Phone.screenshot(activity, png);
      System.out.println("[phone] " + (i + 1) + ". " + activity.getClass().getName()
          + (activity.isFinishing() ? " (finished)" : "") + " -> " + png);
      System.out.println("[phone]    text: " + Phone.visibleText(activity));
    }
  }

  /** The renderer hands a link to a file to the tab's download listener; the screens that follow. */
  private static List<Activity> followDownload(Activity browser, String url) throws Exception {
    android.view.ViewGroup tabs = browser.findViewById(net.quaritor.surf.R.id.BrowserView);
    android.webkit.WebView tab = (android.webkit.WebView) tabs.getChildAt(tabs.getChildCount() - 1);
    java.net.HttpURLConnection head = (java.net.HttpURLConnection) new java.net.URL(url).openConnection(java.net.Proxy.NO_PROXY);
    head.setRequestMethod("HEAD");
    head.getResponseCode();
    // A WebView gives its download listener the page's user agent as the second argument. Here
    // that argument is null, and the disposition, type and length come from a separate HEAD
    // request instead of from the page load.
    org.robolectric.Shadows.shadowOf(tab).getDownloadListener().onDownloadStart(url, null,
        head.getHeaderField("Content-Disposition"), head.getContentType(), head.getContentLengthLong());
    for (int i = 0; i < 10; i++) {
      Phone.settle();
    }
    // Under Robolectric, startActivity only records the intent and starts nothing. So the next
    // screen is read from that record and started through Phone.launch, where a phone's system
    // would have started it itself.
    Intent next = org.robolectric.Shadows.shadowOf(Phone.app()).getNextStartedActivity();
    if (next == null) {
      ((net.quaritor.surf.ui.activities.BrowseContainerActivity) browser)
          .onMenuOverFlowItemClick(browser.getString(net.quaritor.surf.R.string.downloads));
      next = org.robolectric.Shadows.shadowOf(Phone.app()).getNextStartedActivity();
    }
    return Phone.launch(next);
  }
}
