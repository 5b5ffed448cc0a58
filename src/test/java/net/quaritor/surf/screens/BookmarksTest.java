/*
 * Exercises bookmarks through the screens a user touches. It covers the footer star and its
 * long-press dialog, the two-page bookmark list opened from the overflow menu, corporate bookmarks
 * served by the agent profile, and the folder grid on the home page. Most helpers come from
 * HistoryTest and TabsTest. The browser asks for a child screen, the test starts it with child,
 * and back hands the finished child's result to the browser so the result can be checked on the
 * current tab.
 */
package net.quaritor.surf.screens;

import static net.quaritor.surf.screens.HistoryTest.confirm;
import static net.quaritor.surf.screens.HistoryTest.longPress;
import static net.quaritor.surf.screens.HistoryTest.rows;
import static net.quaritor.surf.screens.HistoryTest.visit;
import static net.quaritor.surf.screens.TabsTest.back;
import static net.quaritor.surf.screens.TabsTest.browser;
import static net.quaritor.surf.screens.TabsTest.child;
import static net.quaritor.surf.screens.TabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.activities.BookmarkListActivity;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.fragments.CorporateBookmarkFragment;
import net.quaritor.surf.ui.fragments.PersonalBookmarkFragment;
import net.quaritor.surf.ui.views.CustomTextInputLayout;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import bookmarks.BookmarkDao;
import stubs.agent.McAgentStandIn;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/** Bookmarks: the browser's footer star and the bookmark list opened from its menu. */
@RunWith(SurfRunner.class)
public class BookmarksTest {

  /**
   * TabManager is reached through static calls, so its tabs outlive a single test. Closing them
   * first makes each test start with no tabs.
   */
  @Before
  public void newProcess() {
    TabManager.closeAllTabs();
  }

  private static Activity openBookmarks(BrowseContainerActivity browser) {
    // The menu item is picked by the text of its label. Afterwards the activity the browser asked
    // for is started and checked to be the bookmark list.
    browser.onMenuOverFlowItemClick(browser.getString(R.string.Boookmarks));
    Activity bookmarks = child(browser);
    assertTrue(bookmarks instanceof BookmarkListActivity);
    return bookmarks;
  }

  /** The list of one of the pager's pages. */
  private static ListView list(Activity bookmarks, Class<? extends Fragment> page) {
    // Only fragments already attached are searched, and the first one of the requested class wins.
    // Its view must exist, so the caller settles after any page switch before calling this.
    for (Fragment fragment : ((FragmentActivity) bookmarks).getSupportFragmentManager().getFragments()) {
      if (page.isInstance(fragment)) {
        return fragment.getView().findViewById(R.id.stickyListView);
      }
    }
    throw new AssertionError(page + " not shown");
  }

  /** Fills in the bookmark dialog that is showing and presses OK; returns the dialog. */
  private static Dialog save(String name, String url) {
    // The newest dialog is taken, so this must run right after the action that opened the bookmark
    // dialog. The dialog is returned so the caller can check whether the input was refused and the
    // dialog stayed open.
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((CustomTextInputLayout) dialog.findViewById(R.id.tilBookmarkName)).setText(name);
    ((CustomTextInputLayout) dialog.findViewById(R.id.tilBookmarkUrl)).setText(url);
    dialog.findViewById(R.id.okay_btn).performClick();
    Phone.settle();
    return dialog;
  }

  @Test
  public void starPagesThenEditOpenAndDeleteThemInTheList() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView view = tab(browser);
    View star = browser.findViewById(R.id.footerParent);
    visit(view, "https://alpha.example.com/", "Alpha");
    // A plain tap bookmarks the current page, and the star turns activated to show it.
    star.performClick();
    assertTrue(star.isActivated());
    visit(view, "https://beta.example.com/", "Beta");
    star.performClick();
    // After the tap, a long press opens the bookmark dialog. Saving there renames the Beta
    // bookmark, and the DAO lookup by URL proves the new title was stored.
    star.performLongClick();
    save("Beta page", "https://beta.example.com/");
    assertEquals("Beta page", new BookmarkDao(browser).getBookmarkByUrl("https://beta.example.com/").getTitle());

    Activity bookmarks = openBookmarks(browser);
    ((ViewPager) bookmarks.findViewById(R.id.container)).setCurrentItem(1);
    // Page 1 of the pager holds the personal bookmarks. Settling lets its fragment create the view
    // that list looks up.
    Phone.settle();
    ListView list = list(bookmarks, PersonalBookmarkFragment.class);
    assertEquals(List.of("https://alpha.example.com/", "https://beta.example.com/"), rows(list));

    // An empty name is refused: the dialog stays open with its error, nothing is stored.
    LocalBroadcastManager.getInstance(bookmarks).sendBroadcast(new Intent("ADD"));
    Phone.settle();
    // The name consists only of spaces and still counts as empty.
    Dialog refused = save("  ", "intranet.example.com/a");
    assertTrue(refused.isShowing());
    assertEquals(bookmarks.getString(R.string.enter_bookmarkName),
        ((TextView) refused.findViewById(R.id.tv_error)).getText().toString());
    refused.dismiss();

    // Edit the first one, delete it, then open the other from the list.
    longPress(list, 0, bookmarks.getString(R.string.edit_bookmark));
    save("Gamma", "gamma.example.com");
    assertEquals(List.of("https://beta.example.com/", "http://gamma.example.com"), rows(list));
    // Gamma now sits at position 1, so that is the row deleted here.
    longPress(list, 1, bookmarks.getString(R.string.delete));
    confirm();
    assertEquals(List.of("https://beta.example.com/"), rows(list));
    // Tapping a row finishes the list screen, and back then hands its result to the browser, which
    // loads that URL in the current tab.
    list.performItemClick(null, 0, 0);
    back(browser, bookmarks);
    assertEquals("https://beta.example.com/", shadowOf(tab(browser)).getLastLoadedUrl());
  }

  /**
   * Each test gets a fresh temporary folder that JUnit deletes afterwards.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void corporateBookmarksFromTheProfileAreListed() throws Exception {
    // The sample profile's home-screen mode, which brings its corporate bookmarks.
    File agent = temp.newFolder("agent");
    // The path is relative to the test's working directory. The replacement only matches this
    // exact text, including the single space after the colon.
    String profile = new String(Files.readAllBytes(Paths.get("stubs/agent/SecureBrowser-MCInterface.json")), StandardCharsets.UTF_8);
    Files.write(agent.toPath().resolve("SecureBrowser-MCInterface.json"),
        profile.replace("\"homeScreenUrlEnabled\": false", "\"homeScreenUrlEnabled\": true").getBytes(StandardCharsets.UTF_8));
    Files.copy(Paths.get("stubs/agent/device-info.properties"), agent.toPath().resolve("device-info.properties"));
    McAgentStandIn.install(agent);
    BrowseContainerActivity browser = browser();
    Activity bookmarks = openBookmarks(browser);
    ListView corporate = list(bookmarks, CorporateBookmarkFragment.class);
    assertEquals(View.VISIBLE, corporate.getVisibility());
    assertEquals(List.of("https://intranet.example.com/", "https://payroll.example.com/"), rows(corporate));
    // Position 1 of the corporate list is the payroll bookmark, following the profile's order.
    corporate.performItemClick(null, 1, 1);
    back(browser, bookmarks);
    assertEquals("https://payroll.example.com/", shadowOf(tab(browser)).getLastLoadedUrl());
  }

  @Test
  public void homeGridShowsTheProfilesBookmarksAndFolders() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView view = tab(browser);
    // The web icon's dialog is confirmed before the home page is visited.
    browser.findViewById(R.id.imgWebIcon).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.okay_btn).performClick();
    visit(view, "file:///android_asset/SurfHome.html", "Home");

    ViewGroup home = browser.findViewById(R.id.llTouch);
    GridView grid = (GridView) home.getChildAt(0);
    assertEquals(2, grid.getAdapter().getCount());
    // Asking the adapter for a view with no view to reuse builds a fresh item view for position 1,
    // and the test clicks that view.
    View folder = grid.getAdapter().getView(1, null, grid);
    assertEquals("Work", ((TextView) folder.findViewById(R.id.grid_item_title)).getText().toString());
    folder.findViewById(R.id.parent_view_id).performClick();
    RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.itemList);
    // A RecyclerView only creates and binds view holders during layout. Without this measure and
    // layout, the holder lookup would return null.
    items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    items.layout(0, 0, 480, 800);
    items.findViewHolderForAdapterPosition(0).itemView.performClick();
    Phone.settle();
    assertEquals("https://intranet.example.com/", shadowOf(view).getLastLoadedUrl());
    visit(view, "https://intranet.example.com/", "Intranet");
    // Once a page other than the home page has rendered, the grid is removed from llTouch.
    assertEquals(0, home.getChildCount());
  }
}
