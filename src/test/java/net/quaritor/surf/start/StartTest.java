/*
 * Checks what a launch from the launcher intent shows in different device states. A normal start
 * reaches the browser, an unenrolled device or a blocked agent stops at the splash screen with a
 * message, and a missing permission or an uncaught exception opens ErrorActivity. Each test
 * prepares its state before launching, either by writing agent files to a temporary folder,
 * setting the agent state or changing the granted permissions, and then compares the classes of
 * the activities shown. One test also builds every injector binding declared in AppModule.
 */
package net.quaritor.surf.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Binding;
import com.google.inject.Injector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.AppModule;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.ConfigStatus;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.ErrorActivity;
import net.quaritor.surf.ui.activities.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import stubs.agent.McAgentStandIn;
import stubs.host.Phone;
import stubs.host.SurfRunner;

@RunWith(SurfRunner.class)
public class StartTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * The same intent the home screen sends, so every start goes through the app's launcher entry.
   */
  private static Intent launcher() {
    return Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
  }

  private static Activity last(List<Activity> shown) {
    return shown.get(shown.size() - 1);
  }

  @Test
  public void launcherReachesBrowser() throws Exception {
    // With every permission granted and the default agent files, the first activity must be
    // SplashActivity and the last the browser.
    Phone.grantAll();
    List<Activity> shown = Phone.launch(launcher());
    assertEquals(SplashActivity.class, shown.get(0).getClass());
    assertEquals(BrowseContainerActivity.class, last(shown).getClass());
  }

  @Test
  public void deviceNotEnrolledShowsNotConfigured() throws Exception {
    File dir = temp.newFolder("agent");
    Files.copy(new File("stubs/agent/SecureBrowser-MCInterface.json").toPath(),
        new File(dir, "SecureBrowser-MCInterface.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    String info = new String(Files.readAllBytes(new File("stubs/agent/device-info.properties").toPath()), StandardCharsets.UTF_8);
    // Only the enrolled flag changes; the rest of device-info stays as in the stub.
    Files.write(new File(dir, "device-info.properties").toPath(),
        info.replace("device_info.isEnrolled=true", "device_info.isEnrolled=false").getBytes(StandardCharsets.UTF_8));
    McAgentStandIn.install(dir);
    Phone.grantAll();

    List<Activity> shown = Phone.launch(launcher());
    // A list holding only SplashActivity means the splash never moved on.
    assertEquals(Arrays.asList(SplashActivity.class), classes(shown));
    // Both strings must appear in one text, joined by a single space.
    assertTrue(Phone.visibleText(shown.get(0)).contains(Phone.app().getString(R.string.application_not_configured)
        + " " + Phone.app().getString(R.string.contact_admin_info)));
  }

  @Test
  public void blockedAgentShowsBlockMessage() throws Exception {
    // The state is set through the injected preference manager before the launch, so the start
    // already sees BLOCKED.
    InjectorProvider.getInstance().getInjector().getInstance(AgentPreferenceManager.class)
        .setAgentState(ConfigStatus.BLOCKED);
    Phone.grantAll();

    List<Activity> shown = Phone.launch(launcher());
    assertEquals(Arrays.asList(SplashActivity.class), classes(shown));
    assertTrue(Phone.visibleText(shown.get(0)).contains(Phone.app().getString(R.string.block_command_message)));
  }

  @Test
  public void missingPermissionOpensErrorActivityListingIt() throws Exception {
    PackageInfo info = Phone.app().getPackageManager()
        .getPackageInfo(Phone.app().getPackageName(), PackageManager.GET_PERMISSIONS);
    // Grants every permission the manifest requests except RECORD_AUDIO.
    List<String> granted = new ArrayList<>(Arrays.asList(info.requestedPermissions));
    granted.remove(Manifest.permission.RECORD_AUDIO);
    Shadows.shadowOf(Phone.app()).grantPermissions(granted.toArray(new String[0]));
    // The user declined the microphone once: the app asks again.
    Shadows.shadowOf(Phone.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
    // Phone.start is used instead of launch. The activity the start opens is taken from the shadow
    // and started by hand so its permission request can be inspected.
    Phone.start(launcher());
    Phone.settle();
    Activity error = Phone.start(Shadows.shadowOf(Phone.app()).getNextStartedActivity());
    Phone.settle();
    assertEquals(ErrorActivity.class, error.getClass());
    assertTrue(Arrays.asList(Shadows.shadowOf(error).getLastRequestedPermission().requestedPermissions)
        .contains(Manifest.permission.RECORD_AUDIO));
    // Clearing the queue stops this started activity from being read by the next step.
    Shadows.shadowOf(Phone.app()).clearNextStartedActivities();

    // Declined for good: the next start lists it.
    Shadows.shadowOf(Phone.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
    List<Activity> shown = Phone.launch(launcher());
    assertEquals(ErrorActivity.class, last(shown).getClass());
    assertTrue(Phone.visibleText(last(shown)).contains(Phone.app().getString(R.string.Microphone_label)));
  }

  @Test
  public void injectorCreatesEveryAppModuleBinding() {
    // Counts only bindings whose source names AppModule, which skips the injector's own bindings.
    // getInstance throws if any of them cannot be built.
    Injector injector = InjectorProvider.getInstance().getInjector();
    int created = 0;
    for (Binding<?> binding : injector.getBindings().values()) {
      if (String.valueOf(binding.getSource()).contains(AppModule.class.getName())) {
        injector.getInstance(binding.getKey());
        created++;
      }
    }
    // The lower bound fails the test if the source filter stops matching and nothing gets checked.
    assertTrue(created > 30);
  }

  @Test
  public void crashOpensErrorActivity() {
    // Calls the installed handler directly instead of throwing, so the test thread survives and
    // the started activity can be checked.
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
    Intent next = Shadows.shadowOf(Phone.app()).getNextStartedActivity();
    assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
  }

  private static List<Class<?>> classes(List<Activity> shown) {
    List<Class<?>> types = new ArrayList<>();
    for (Activity activity : shown) {
      types.add(activity.getClass());
    }
    return types;
  }
}
