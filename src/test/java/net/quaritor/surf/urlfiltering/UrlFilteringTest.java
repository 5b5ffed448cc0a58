/*
 * Tests URL filtering by serving the sample agent profile with a urlFilteringSettings section,
 * typing addresses into the address bar and reading what the SecureWebView loaded last. Before
 * each test CategoryServiceStandIn is set up with REG-1 and INSTALL-1 and categories for two
 * hosts. Its URL goes into the system property surf.host.filtering.example; @After clears the
 * property and closes the service. browser builds the profile in block or allow mode. A blocked
 * address shows up as a load of BLOCKED_PAGE plus an "Access blocked" message to the agent, and
 * service.asked() counts the category lookups made.
 */
package net.quaritor.surf.urlfiltering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.agent.McAgentStandIn;
import stubs.filtering.CategoryServiceStandIn;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/** URL filtering from the profile's urlFilteringSettings and the category service. */
@RunWith(SurfRunner.class)
public class UrlFilteringTest {
  /**
   * The defaultRedirectUrl in every profile, so a blocked load is seen as this URL.
   */
  private static final String BLOCKED_PAGE = "https://www.example.com/blocked.html";

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private CategoryServiceStandIn service;

  @Before
  public void categoryService() throws Exception {
    TabManager.closeAllTabs();
    // Answers only for this registration and installation pair; browser always sends INSTALL-1, so
    // the regCode decides whether lookups succeed.
    service = new CategoryServiceStandIn("REG-1", "INSTALL-1");
    service.categorize("casino.example.net", "gambling");
    service.categorize("news.example.net", "news");
    // Set before any launch, so it is in place when the app starts.
    System.setProperty("surf.host.filtering.example", service.url());
  }

  @After
  public void stop() {
    System.clearProperty("surf.host.filtering.example");
    service.close();
  }

  /** Starts Surf from the launcher on mobile data with URL filtering on in block mode (filteringFlag). */
  private SecureWebView browser(String regCode) throws Exception {
    // Block mode is the default.
    return browser(regCode, true);
  }

  private SecureWebView browser(String regCode, boolean blockMode) throws Exception {
    File agentDir = temp.newFolder("agent");
    JsonObject profile = JsonParser.parseString(new String(Files.readAllBytes(
        new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    JsonObject filtering = new JsonObject();
    filtering.addProperty("enabled", true);
    filtering.addProperty("filteringFlag", blockMode);
    // Block mode lists one blocked host; allow mode allows every *.example.net host.
    filtering.add("filterUrls", list(blockMode ? "blocked.example.org" : "*.example.net"));
    if (!blockMode) {
      // In allow mode casino.example.net still matches the wildcard, so this exception is what
      // keeps it out.
      filtering.add("exceptionUrls", list("casino.example.net"));
    }
    // Gambling is blocked in both modes, and casino.example.net is the host the service puts in
    // that category.
    filtering.add("blockedCategories", list("gambling"));
    filtering.addProperty("defaultRedirectUrl", BLOCKED_PAGE);
    // Varies per test so serviceErrorBlocks can send a registration the service rejects.
    filtering.addProperty("regCode", regCode);
    filtering.addProperty("installationID", "INSTALL-1");
    profile.getAsJsonObject("cvPayloadList").add("urlFilteringSettings", filtering);
    Files.write(new File(agentDir, "SecureBrowser-MCInterface.json").toPath(), profile.toString().getBytes(StandardCharsets.UTF_8));
    Files.copy(new File("stubs/agent/device-info.properties").toPath(), new File(agentDir, "device-info.properties").toPath());
    McAgentStandIn.install(agentDir);
    Phone.grantAll();
    Phone.useMobileData();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    // The browser is the last activity launched, and the last child of BrowserView is taken as its
    // page view.
    Activity browser = shown.get(shown.size() - 1);
    ViewGroup views = browser.findViewById(R.id.BrowserView);
    return (SecureWebView) views.getChildAt(views.getChildCount() - 1);
  }

  private static JsonArray list(String item) {
    JsonArray array = new JsonArray();
    array.add(item);
    return array;
  }

  /** The user types the address into the address bar and presses Go. */
  private static String open(SecureWebView view, String url) {
    TextView bar = ((Activity) view.getContext()).findViewById(R.id.searchBar);
    bar.setText(url);
    bar.onEditorAction(EditorInfo.IME_ACTION_GO);
    Phone.settle();
    // Returns the last URL the view loaded, so a redirect shows as BLOCKED_PAGE and not as the
    // typed address.
    return shadowOf(view).getLastLoadedUrl();
  }

  @Test
  public void allowedUrlLoadsAndItsCategoriesAreCached() throws Exception {
    SecureWebView view = browser("REG-1");
    assertEquals("https://news.example.net/today", open(view, "https://news.example.net/today"));
    // The first page of an unknown host needs one category lookup.
    assertEquals(1, service.asked().size());
    assertFalse(McAgentStandIn.sent("Access blocked"));

    // The categories of the host are kept: the next page of the host does not ask the service.
    assertEquals("https://news.example.net/sport", open(view, "https://news.example.net/sport"));
    // Still one lookup, because the host's categories were kept from the first page.
    assertEquals(1, service.asked().size());
  }

  @Test
  public void listedUrlAndBlockedCategoryShowTheBlockedPage() throws Exception {
    SecureWebView view = browser("REG-1");
    // blocked.example.org is on the filter list, so it is blocked without asking the service, as
    // the empty asked() below shows.
    assertEquals(BLOCKED_PAGE, open(view, "https://blocked.example.org/page"));
    assertTrue(McAgentStandIn.sent("Access blocked: https://blocked.example.org/page"));
    assertEquals(Phone.app().getString(R.string.block_site_redirection), ShadowToast.getTextOfLatestToast());
    assertTrue(service.asked().isEmpty());

    // casino.example.net is not listed; one lookup returns gambling, which is blocked.
    assertEquals(BLOCKED_PAGE, open(view, "https://casino.example.net/poker"));
    assertTrue(McAgentStandIn.sent("Access blocked: https://casino.example.net/poker"));
    assertEquals(1, service.asked().size());
  }

  @Test
  public void allowModeLoadsOnlyListedUrlsWithoutTheService() throws Exception {
    // Without filteringFlag the filter URLs are the allowed ones, the exception URLs are not.
    SecureWebView view = browser("REG-1", false);
    // Matches *.example.net, so it loads.
    assertEquals("https://news.example.net/today", open(view, "https://news.example.net/today"));
    // Matches the wildcard but is the exception, so it is blocked.
    assertEquals(BLOCKED_PAGE, open(view, "https://casino.example.net/poker"));
    // Matches nothing on the allow list, so it is blocked.
    assertEquals(BLOCKED_PAGE, open(view, "https://shop.example.org/"));
    assertTrue(McAgentStandIn.sent("Access blocked: https://shop.example.org/"));
    // Allow mode decides from the lists alone and never asks the service.
    assertTrue(service.asked().isEmpty());
  }

  @Test
  public void serviceErrorBlocks() throws Exception {
    // The service does not know the profile's registration: ErrorCode 1.
    SecureWebView view = browser("REG-UNKNOWN");
    // A lookup that fails blocks the page, and the agent also gets the invalid-registration
    // message.
    assertEquals(BLOCKED_PAGE, open(view, "https://news.example.net/today"));
    assertTrue(McAgentStandIn.sent("Access blocked: https://news.example.net/today"));
    assertTrue(McAgentStandIn.sent(Phone.app().getString(R.string.error_info_invalid)));

    // The service cannot be reached.
    service.close();
    // A host not seen before needs a lookup; with the service closed the lookup fails, and the
    // page is still blocked.
    assertEquals(BLOCKED_PAGE, open(view, "https://shop.example.net/"));
  }

  @Test
  public void organisationDisabledAtTheServiceAllows() throws Exception {
    // ErrorCode 3 is the one error reply that lets the page load.
    service.disableOrganisation();
    SecureWebView view = browser("REG-1");
    // Loads even though shop.example.net has no category at the service.
    assertEquals("https://shop.example.net/", open(view, "https://shop.example.net/"));
    assertTrue(McAgentStandIn.sent(Phone.app().getString(R.string.error_organisation_disabled)));
  }
}
