package net.quaritor.surf.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.SessionState;

import stubs.agent.McAgentStandIn;
import stubs.host.Phone;

/** The managed profile the MDM agent serves, and events the app sends back to it. */
@RunWith(stubs.host.SurfRunner.class)
public class ProfileTest {

  /**
   * Runs before each test, so every injected object is read only after the app has gone through
   * its launcher start.
   */
  @Before
  public void startFromLauncher() throws Exception {
    Phone.grantAll();
    Intent launcher = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
    Phone.launch(launcher);
  }

  /**
   * Looks the type up in the injector that InjectorProvider holds, so the test reads the objects
   * the running app was given.
   */
  private static <T> T get(Class<T> type) {
    return InjectorProvider.getInstance().getInjector().getInstance(type);
  }

  @Test
  public void sampleProfileReachesSessionState() {
    AppSettings settings = get(AppSettings.class);
    assertEquals("SURF-DEVICE-0001", settings.getSession().getDeviceId());
    SessionState config = settings.getConfig();
    assertEquals("https://www.example.com/search?q=", config.getBrowserConfig().getDefaultSearchUrl());
    assertEquals(5, config.getBrowserConfig().getAppShutdownTime());
    assertEquals("Example", config.getCertificates().getFolders().get(0).getName());
    assertEquals("https://www.example.com/", config.getCertificates().getFolders().get(0).getUrl());
    // The profile's colour is compared as the int that Color.parseColor yields, not as text.
    assertEquals(Color.parseColor("#1565C0"), config.getHistoryState().getToolbarColor());
    assertEquals("100", config.getProxyConfig().getZoomLevel());
    assertTrue(config.getVpnState().getValues().isEmpty());
  }

  @Test
  public void eventReachesAgentSendInfo() {
    get(EventLogger.class).logWarning("disk nearly full", LogDestination.SEND_TO_MC);
    ContentValues sent = McAgentStandIn.SENT.get(McAgentStandIn.SENT.size() - 1);
    assertEquals("disk nearly full", sent.getAsString("MESSAGE"));
    // A warning sent to the agent is expected to carry the level text "-w".
    assertEquals("-w", sent.getAsString("LOG_LEVEL"));
  }
}
