/*
 * Drives MDM agent commands the way the system delivers them. Each test launches the app, delivers
 * a broadcast to MCAgentCommandReceiver, and then runs every work item the receiver queued through
 * CommandExecutionJobService.onHandleWork on its own thread. The static QUEUED list is the
 * hand-off between the shadowed scheduler and the command helper. Assertions read the agent state,
 * the last message sent to McAgentStandIn, notifications, shared preferences, the settings table
 * and the activities started, in order.
 */
package net.quaritor.surf.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;

import com.google.common.base.Optional;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import net.quaritor.surf.R;
import net.quaritor.surf.common.AppState;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.CommandManager;
import net.quaritor.surf.mccommunication.mccommands.CommandResult;
import net.quaritor.surf.mccommunication.mccommands.LogoutReason;
import net.quaritor.surf.models.ConfigStatus;
import net.quaritor.surf.receivers.MCAgentCommandReceiver;
import net.quaritor.surf.receivers.MCAgentEventReceiver;
import net.quaritor.surf.services.CommandExecutionJobService;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.storage.DatabaseHelper;
import net.quaritor.surf.ui.activities.LogoutActivity;
import net.quaritor.surf.ui.activities.SplashActivity;

import stubs.agent.McAgentStandIn;
import stubs.host.Phone;

/** Commands and events from the MDM agent, delivered as the system delivers them to the manifest receivers. */
@RunWith(stubs.host.SurfRunner.class)
@Config(shadows = CommandsTest.QueueingJobScheduler.class)
public class CommandsTest {

  /** Robolectric's JobScheduler drops the work of enqueue(); this one keeps it for the test to run as the system would. */
  @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
  public static class QueueingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /**
     * Static because Robolectric creates the shadow instances, so the test reaches the queued work
     * through this one shared list.
     */
    static final List<JobWorkItem> QUEUED = new ArrayList<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
      QUEUED.add(work);
      // The superclass is still called, so Robolectric's own scheduler records the job as well.
      return super.enqueue(job, work);
    }
  }

  private Context app;

  @Before
  public void startFromLauncher() throws Exception {
    // Cleared first because the static list would otherwise carry work from one test into the
    // next.
    QueueingJobScheduler.QUEUED.clear();
    app = Phone.app();
    Phone.grantAll();
    // Tests rely on this launch leaving the agent state at CONFIGURED_SUCCESSFULLY before any
    // command arrives.
    Phone.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
  }

  /** The agent's broadcast, then the job the receiver queued, run on a worker thread like JobIntentService's. */
  private void command(String name, String data) throws Exception {
    // The data extra is left out when null, which is a different case from an empty string (both
    // are tested below).
    Intent intent = new Intent().putExtra("command", name);
    if (data != null) {
      intent.putExtra("data", data);
    }
    Phone.deliver(MCAgentCommandReceiver.class, intent);
    // Taken oldest first until the queue is empty, so work queued while a job runs is handled in
    // the same call.
    while (!QueueingJobScheduler.QUEUED.isEmpty()) {
      Intent work = QueueingJobScheduler.QUEUED.remove(0).getIntent();
      // A fresh service is created for each work item and destroyed after it.
      ServiceController<CommandExecutionJobService> service = Robolectric.buildService(CommandExecutionJobService.class).create();
      // onHandleWork is declared on the service class itself; setAccessible lets the test call it
      // from outside.
      Method handle = CommandExecutionJobService.class.getDeclaredMethod("onHandleWork", Intent.class);
      handle.setAccessible(true);
      // A one-element array, because the lambda cannot assign to a local variable.
      Throwable[] failure = new Throwable[1];
      Thread worker = new Thread(() -> {
        try {
          handle.invoke(service.get(), work);
        } catch (InvocationTargetException e) {
          // The cause is unwrapped so the service's own exception is reported, not the reflection
          // wrapper.
          failure[0] = e.getCause();
        } catch (IllegalAccessException e) {
          failure[0] = e;
        }
      });
      worker.start();
      // join makes each job finish before the test goes on, and any failure is rethrown on the
      // test thread so the test fails.
      worker.join();
      if (failure[0] != null) {
        throw new AssertionError(failure[0]);
      }
      service.destroy();
      Phone.settle();
    }
  }

  private AgentPreferenceManager agentPrefs() {
    return InjectorProvider.getInstance().getInjector().getInstance(AgentPreferenceManager.class);
  }

  private SharedPreferences defaultPrefs() {
    return PreferenceManager.getDefaultSharedPreferences(app);
  }

  private String lastSent() {
    return McAgentStandIn.SENT.get(McAgentStandIn.SENT.size() - 1).getAsString("MESSAGE");
  }

  /** The activities the app started since the last call, in the order it started them. */
  private List<Intent> started() {
    List<Intent> started = new ArrayList<>();
    // Robolectric returns and removes the latest start first, so inserting at the front rebuilds
    // start order and leaves nothing for the next call.
    for (Intent next = Shadows.shadowOf(Phone.app()).getNextStartedActivity(); next != null;
        next = Shadows.shadowOf(Phone.app()).getNextStartedActivity()) {
      started.add(0, next);
    }
    return started;
  }

  @Test
  public void loadConfigurationsWarnsAndMarksConfigStale() throws Exception {
    assertEquals(ConfigStatus.CONFIGURED_SUCCESSFULLY, agentPrefs().getAgentState());
    command("loadconfigurations", null);
    assertEquals(ConfigStatus.CONFIGURATION_FAILED, agentPrefs().getAgentState());
    // The command also reports event_profile_updated back to the agent, as the message text shows.
    assertEquals(app.getString(R.string.event_profile_updated), lastSent());
    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    // Exactly one notification is posted, warning the user.
    assertEquals(1, Shadows.shadowOf(notifications).getAllNotifications().size());
  }

  @Test
  public void blockShowsLogoutUntilUnblocked() throws Exception {
    command("block", null);
    assertEquals(ConfigStatus.BLOCKED, agentPrefs().getAgentState());
    assertTrue(AppState.getInstance().isActive());
    assertEquals(app.getString(R.string.event_anon_access_revoked), lastSent());
    List<Intent> started = started();
    assertEquals(1, started.size());
    Intent logout = started.get(0);
    assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
    // The logout reason travels in the "istimeout" extra.
    assertEquals(LogoutReason.BLOCK_USER, logout.getSerializableExtra("istimeout"));
    // The logout screen is started explicitly, so its text can be checked.
    Activity shown = Phone.start(logout);
    Phone.settle();
    assertTrue(Phone.visibleText(shown).contains(app.getString(R.string.block_command_message)));

    command("loadconfigurations", null);
    // While blocked, loadconfigurations leaves the state at BLOCKED.
    assertEquals(ConfigStatus.BLOCKED, agentPrefs().getAgentState());

    command("unblock", null);
    // Unblocking does not return to CONFIGURED_SUCCESSFULLY; the state becomes
    // CONFIGURATION_FAILED.
    assertEquals(ConfigStatus.CONFIGURATION_FAILED, agentPrefs().getAgentState());
    assertFalse(AppState.getInstance().isActive());
    assertEquals(app.getString(R.string.event_anon_unblock), lastSent());
  }

  @Test
  public void clearCacheWipesAndRelaunches() throws Exception {
    // Markers in the default preferences and in the USERSETTING table show that the wipe reaches
    // both stores.
    defaultPrefs().edit().putBoolean("marker", true).commit();
    ContentValues row = new ContentValues();
    row.put("key", "marker");
    row.put("value", "1");
    DatabaseHelper.getInstance(app).getWritableDatabase().insert("USERSETTING", null, row);

    command("clearcache", null);
    assertEquals(app.getString(R.string.event_data_wipe), lastSent());
    assertFalse(defaultPrefs().contains("marker"));
    assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getReadableDatabase(), "USERSETTING"));
    List<Intent> started = started();
    // Logout is started before the splash screen, in that order.
    assertEquals(2, started.size());
    assertEquals(LogoutActivity.class.getName(), started.get(0).getComponent().getClassName());
    assertEquals(LogoutReason.WIPE_BROWSER, started.get(0).getSerializableExtra("istimeout"));
    assertEquals(SplashActivity.class.getName(), started.get(1).getComponent().getClassName());
  }

  @Test
  public void inlineFlagGoesToDefaultPrefs() throws Exception {
    // "1" and "0" become booleans, while BROWSERZOOMLEVEL is stored as the string it was given.
    command("DISABLEPULLTOREFRESH", "1");
    assertTrue(defaultPrefs().getBoolean("DISABLEPULLTOREFRESH", false));
    command("DISABLEPULLTOREFRESH", "0");
    assertFalse(defaultPrefs().getBoolean("DISABLEPULLTOREFRESH", true));
    command("BROWSERZOOMLEVEL", "150");
    assertEquals("150", defaultPrefs().getString("BROWSERZOOMLEVEL", null));
  }

  @Test
  public void wrongOrEmptyValuesAreRefused() throws Exception {
    command("DISABLEBACKBUTTON", "true");
    command("DISABLEBACKBUTTON", "");
    command("DISABLEBACKBUTTON", null);
    // "true", an empty string and a missing value are all refused, so the key is never written.
    assertFalse(defaultPrefs().contains("DISABLEBACKBUTTON"));

    // The four queued commands are matched in lower case only.
    command("BLOCK", null);
    // Upper-case BLOCK leaves the state unchanged and starts no activity.
    assertEquals(ConfigStatus.CONFIGURED_SUCCESSFULLY, agentPrefs().getAgentState());
    assertTrue(started().isEmpty());
    CommandManager manager = InjectorProvider.getInstance().getInjector().getInstance(CommandManager.class);
    // Calling CommandManager directly shows that it is the manager that reports NOT_SUPPORTED for
    // the upper-case name.
    assertEquals(CommandResult.NOT_SUPPORTED, manager.execute("BLOCK", Optional.absent()));
  }

  @Test
  public void unenrolmentLogsOutAndWipes() throws Exception {
    defaultPrefs().edit().putBoolean("marker", true).commit();
    // An intent with no extras is enough to trigger the unenrolment handling.
    Phone.deliver(MCAgentEventReceiver.class, new Intent());
    List<Intent> started = started();
    assertEquals(1, started.size());
    Intent logout = started.get(0);
    assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
    assertEquals(LogoutReason.AGENT_UN_ENROLLED, logout.getSerializableExtra("istimeout"));
    assertFalse(defaultPrefs().contains("marker"));
    // The logoutcompleted flag is kept in agent_state_pref, which is separate from the wiped
    // default preferences.
    assertTrue(app.getSharedPreferences("agent_state_pref", Context.MODE_PRIVATE).getBoolean("logoutcompleted", false));
  }
}
