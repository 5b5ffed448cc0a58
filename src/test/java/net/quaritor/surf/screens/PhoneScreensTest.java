/*
 * Walks a simulated 360 by 740 dp phone through the app by sending real touch events and checking
 * what each one opens. A tap goes through touch, then checkWhatOpened looks first for a started
 * screen, then for a showing dialog, and otherwise rechecks the window that was tapped. A started
 * screen is checked, explored by inside with its own menu and settings rows, and then finished.
 * assertUsable walks a view tree through collect and gathers every misplaced control into one
 * list. The state shared between steps is the latest popup, the latest dialog and the queue of
 * started intents.
 */
package net.quaritor.surf.screens;

import static net.quaritor.surf.screens.TabsTest.browser;
import static net.quaritor.surf.screens.TabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.settings.AgentProfile;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/**
 * A phone of 360 by 740 dp: from the first screen, each way in by touch (the browser's header, its menu and each
 * screen or dialog that the menu opens) shows its controls with a size, on the screen, and answers a touch.
 */
@RunWith(SurfRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {

  /**
   * Gives each test fresh folders for the profiles served by AgentProfile.serve, and JUnit deletes
   * them after the test.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Before
  public void newProcess() {
    // Tabs are reached through a static call, so they can outlive a single test, and clearing them
    // lets browser() start from a known state.
    TabManager.closeAllTabs();
  }

  /** Visible controls and texts with no size or not on the screen; rows of lists and pages may scroll in. */
  private static void assertUsable(String screen, View root) {
    List<String> faults = new ArrayList<>();
    collect(root, false, faults);
    // Comparing against an empty list makes one failure name every faulty control at once, with
    // the screen's name as the message.
    assertEquals(screen, List.of(), faults);
  }

  private static void collect(View view, boolean scrolls, List<String> faults) {
    // A hidden view is skipped together with everything under it, and a web view's contents are
    // never walked.
    if (view.getVisibility() != View.VISIBLE || view instanceof android.webkit.WebView) {
      return;
    }
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    // Only clickable views, images and texts with something in them are checked, while plain
    // layouts are only walked through for their children.
    boolean control = view.isClickable() || view instanceof android.widget.ImageView
        || view instanceof TextView && ((TextView) view).getText().length() > 0;
    // The limits repeat the 360 by 740 of the @Config qualifier, so the two must change together.
    // A button at 300,700 sized 80x48 ends at x 380, which is past 360, so it is reported.
    if (control && !scrolls && (view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[1] < 0
        || at[0] + view.getWidth() > 360 || at[1] + view.getHeight() > 740)) {
      // A fault reads as the view's resource name, position and size, such as "btnSignIn at 10,800
      // 300x48".
      faults.add(view.getResources().getResourceEntryName(view.getId()) + " at " + at[0] + "," + at[1] + " "
          + view.getWidth() + "x" + view.getHeight());
    }
    // Once a list, scroll view or pager is met, the flag is passed down and never reset, so its
    // whole subtree is exempt.
    boolean inner = scrolls || view instanceof android.widget.AdapterView || view instanceof RecyclerView
        || view instanceof android.widget.ScrollView || view instanceof androidx.viewpager.widget.ViewPager;
    // The loop's condition also guards the cast, so recursion stops at views that are not groups.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      collect(((ViewGroup) view).getChildAt(i), inner, faults);
    }
  }

  /** A finger's tap at the middle of the view, through its window. */
  private static void tap(View view) {
    touch(view, 50);
  }

  private static void touch(View view, long holdMillis) {
    int[] at = new int[2];
    // The position is taken in the window, not on the screen, because the events go to the
    // window's root view, and popup and dialog windows can be offset from the screen's origin.
    view.getLocationInWindow(at);
    float x = at[0] + view.getWidth() / 2f;
    float y = at[1] + view.getHeight() / 2f;
    // Both events share one down time, and the up event is stamped hold milliseconds later, so a
    // hold longer than the long-press timeout reads as a long press.
    long now = SystemClock.uptimeMillis();
    view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    // Moving the main looper's clock forward by the hold lets callbacks posted on the down event,
    // such as a long press, run before the finger lifts.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis));
    view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
    Phone.settle();
  }

  private static PopupWindow popup() {
    PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
    assertTrue("no menu popped up", popup != null && popup.isShowing());
    return popup;
  }

  /**
   * What the last tap opened: a screen (checked, then closed), a dialog (checked, then dismissed) or a bar; false when
   * no screen or dialog opened.
   */
  private static boolean checkWhatOpened(String way, Activity from) {
    return checkWhatOpened(way, from, true);
  }

  private static boolean checkWhatOpened(String way, Activity from, boolean close) {
    // Taking the next started intent removes it from the queue, so a screen is checked only once
    // and a later tap does not find it again.
    Intent next = shadowOf(from).getNextStartedActivity();
    // An intent with no component is for another app's screen.
    if (next != null && next.getComponent() != null) {
      Activity screen = Phone.start(next);
      Phone.settle();
      assertUsable(way, screen.getWindow().getDecorView());
      // The screen is explored before it is finished so that those taps land on a live screen, and
      // the settle afterwards brings the caller back to the front.
      inside(way, screen);
      screen.finish();
      Phone.settle();
      return true;
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The latest dialog may be one that was dismissed earlier, and the isShowing check keeps it
    // from being counted again.
    if (dialog != null && dialog.isShowing()) {
      assertUsable(way, dialog.getWindow().getDecorView());
      // Passing false leaves the dialog open so the caller can tap its buttons, as the home
      // confirmation does.
      if (close) {
        dialog.dismiss();
      }
      return true;
    }
    // When nothing new opened, such as a bar or a change in place, the screen that was tapped is
    // checked again.
    assertUsable(way, from.getWindow().getDecorView());
    return false;
  }

  /** The third touch: a screen's own menu, and each row of a settings page. */
  private static void inside(String way, Activity screen) {
    View menuButton = screen.findViewById(R.id.menuHeaderButton);
    if (menuButton != null && menuButton.isShown()) {
      tap(menuButton);
      assertUsable(way + " menu", popup().getContentView().getRootView());
      popup().dismiss();
    }
    if (!(screen instanceof FragmentActivity)) {
      return;
    }
    FragmentManager pages = ((FragmentActivity) screen).getSupportFragmentManager();
    // The page is looked up again on every pass, because a tapped row may replace it. Only rows
    // already laid out count as children, so rows that must be scrolled into view are never
    // tapped.
    for (int i = 0; pages.findFragmentById(R.id.container) instanceof PreferenceFragmentCompat
        && i < ((PreferenceFragmentCompat) pages.findFragmentById(R.id.container)).getListView().getChildCount(); i++) {
      Fragment page = pages.findFragmentById(R.id.container);
      View row = ((PreferenceFragmentCompat) page).getListView().getChildAt(i);
      String title = String.valueOf(((TextView) row.findViewById(android.R.id.title)).getText());
      tap(row);
      checkWhatOpened(way + " / " + title, screen);
      // If a row opened a sub-page, going back restores the parent page, so the next index applies
      // to it. For example, row 2 opens a nested page, back returns, and then row 3 of the parent
      // is tapped.
      if (pages.findFragmentById(R.id.container) != page) {
        screen.onBackPressed();
        Phone.settle();
      }
    }
  }

  @Test
  public void eachScreenWithinReachOfTheFirstOneIsUsableByTouch() throws Exception {
    // With sign-in in the profile the first screen asks for the user; signing in with no name shows why not.
    AgentProfile.serve(temp.newFolder("signin"), profile -> {
      JsonObject login = new JsonObject();
      login.addProperty("enabled", true);
      login.addProperty("type", 0);
      profile.add("loginSettings", login);
    });
    Phone.grantAll();
    // Launching returns every screen that was shown, and the last one is the screen in front.
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    Activity signIn = shown.get(shown.size() - 1);
    assertUsable("sign-in", signIn.getWindow().getDecorView());
    tap(signIn.findViewById(R.id.btnSignIn));
    assertTrue(Phone.visibleText(signIn).contains(signIn.getString(R.string.login_email)));
    assertUsable("sign-in refused", signIn.getWindow().getDecorView());
    signIn.finish();

    // Without it the browser is the first screen.
    AgentProfile.serve(temp.newFolder("agent"), profile -> { });
    // Clearing the stored settings keeps what the sign-in part left behind from deciding which
    // screen the browser shows.
    InjectorProvider.getInstance().getInjector().getInstance(AppSettings.class).clear();
    BrowseContainerActivity browser = browser();
    assertUsable("browser", browser.getWindow().getDecorView());
    HistoryTest.visit(tab(browser), "https://one.example.com/", "One");

    tap(browser.findViewById(R.id.tabCountViewer));
    assertTrue(checkWhatOpened("tabs", browser));
    // The home button asks first; on the home page the profile's bookmarks and folders lie over the page.
    tap(browser.findViewById(R.id.imgWebIcon));
    assertTrue(checkWhatOpened("home", browser, false));
    tap(ShadowDialog.getLatestDialog().findViewById(R.id.okay_btn));
    HistoryTest.visit(tab(browser), "file:///android_asset/SurfHome.html", "Home");
    assertUsable("home grid", browser.getWindow().getDecorView());
    // The first child of llTouch holds the grid, and index 1 picks its second tile, which is
    // expected to open a folder.
    ViewGroup grid = (ViewGroup) ((ViewGroup) browser.findViewById(R.id.llTouch)).getChildAt(0);
    tap(grid.getChildAt(1).findViewById(R.id.parent_view_id));
    assertTrue(checkWhatOpened("folder", browser));
    HistoryTest.visit(tab(browser), "https://one.example.com/", "One");
    // A long press on the star bookmarks the page; the next one opens the bookmark to edit.
    touch(browser.findViewById(R.id.footerParent), android.view.ViewConfiguration.getLongPressTimeout() + 100);
    touch(browser.findViewById(R.id.footerParent), android.view.ViewConfiguration.getLongPressTimeout() + 100);
    assertTrue(checkWhatOpened("bookmark", browser));

    tap(browser.findViewById(R.id.menu_header));
    RecyclerView menu = popup().getContentView().findViewById(R.id.menulist_100014);
    // The count is read once, and the menu is reopened for each row because tapping a row closes
    // it.
    int items = menu.getAdapter().getItemCount();
    assertTrue(items >= 8);
    assertUsable("menu", popup().getContentView().getRootView());
    popup().dismiss();
    // New tab, Desktop site and Quit change the browser itself; Print hands the page to the system's print screen.
    List<String> skipped = List.of(browser.getString(R.string.New_tab), browser.getString(R.string.dialog_desktop_site),
        browser.getString(R.string.dialog_quit), browser.getString(R.string.print));
    for (int i = 0; i < items; i++) {
      tap(browser.findViewById(R.id.menu_header));
      // findViewByPosition gives null for rows that are not laid out, so every row must fit
      // without scrolling.
      View row = ((RecyclerView) popup().getContentView().findViewById(R.id.menulist_100014))
          .getLayoutManager().findViewByPosition(i);
      assertNotNull("menu row " + i + " not on the screen", row);
      String label = ((TextView) row.findViewById(R.id.menu_itemtext)).getText().toString();
      if (skipped.contains(label)) {
        popup().dismiss();
        continue;
      }
      tap(row);
      // A row that leaves the popup showing fails here, before anything is checked behind it.
      assertTrue(label + " left the menu open", !shadowOf(Phone.app()).getLatestPopupWindow().isShowing());
      checkWhatOpened(label, browser);
    }
  }
}
