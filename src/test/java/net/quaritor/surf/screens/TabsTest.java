/*
 * Tests the tab switcher and supplies the launch, child-screen and current-tab helpers that the
 * other screen tests import. A child activity the browser asked for is started by hand and its
 * result is handed back by hand, the way the system would do it. The tests then check TabManager's
 * count and which web view is current. The first test switches, closes and closes all; the second
 * ends the browser and clears the in-memory tabs, then checks that a relaunch restores the tabs.
 */
package net.quaritor.surf.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.ManageTabsActivity;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/** The tab switcher the browser opens from its tab count. */
@RunWith(SurfRunner.class)
public class TabsTest {

  @Before
  public void newProcess() {
    TabManager.closeAllTabs();
  }

  static BrowseContainerActivity browser() throws Exception {
    // Permissions are granted before launch, and the last activity the launch shows is taken to be
    // the browser.
    Phone.grantAll();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager()
        .getLaunchIntentForPackage(Phone.app().getPackageName()));
    return (BrowseContainerActivity) shown.get(shown.size() - 1);
  }

  /** Starts the screen the browser asked for, as the system does. */
  static Activity child(Activity browser) {
    // The browser's next started-for-result intent is started, which fails if the browser asked
    // for nothing.
    Activity child = Phone.start(shadowOf(browser).getNextStartedActivityForResult().intent);
    Phone.settle();
    return child;
  }

  /** The system hands the finished child's result back to the browser. */
  static void back(Activity browser, Activity child) {
    // The child has to be finishing already. Its own intent, result code and result intent are
    // passed back to the browser as the result of that request.
    assertTrue(child.isFinishing());
    shadowOf(browser).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    Phone.settle();
  }

  static SecureWebView tab(Activity browser) {
    ViewGroup views = browser.findViewById(R.id.BrowserView);
    return (SecureWebView) views.getChildAt(views.getChildCount() - 1);
  }

  private static View row(Activity tabs, int position) {
    RecyclerView list = tabs.findViewById(R.id.listViewAllTabs);
    // Measuring and laying out makes the RecyclerView bind the holder for the given position;
    // without it the holder lookup returns null.
    list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 4000, 800);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void swipe(View view) {
    // Four events, 10 ms apart, at y 50: DOWN at x 10, MOVE at 60 and 200, and UP at 400, which
    // drags 390 pixels to the right. For example, at i 3 the event is UP at time t+30.
    long t = SystemClock.uptimeMillis();
    float[] xs = {10, 60, 200, 400};
    for (int i = 0; i < xs.length; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 50, 0));
    }
    Phone.settle();
  }

  @Test
  public void openTwoTabsSwitchCloseOneAndCloseAll() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView first = tab(browser);
    browser.onMenuOverFlowItemClick(browser.getString(R.string.New_tab));
    Phone.settle();
    browser.onMenuOverFlowItemClick(browser.getString(R.string.New_tab));
    Phone.settle();
    // There are three tabs: the one the launch opens and the two new ones.
    assertEquals(3, TabManager.getTabCount());

    // Switch: the first preview resumes the first tab.
    browser.findViewById(R.id.tabCountViewer).performClick();
    Activity tabs = child(browser);
    assertTrue(tabs instanceof ManageTabsActivity);
    row(tabs, 0).findViewById(R.id.llSingleTabMain).performClick();
    // TabState 0 together with ResumeTabID 0 tells the browser to resume the tab at index 0.
    assertEquals(0, shadowOf(tabs).getResultIntent().getIntExtra("TabState", -1));
    assertEquals(0, shadowOf(tabs).getResultIntent().getIntExtra("ResumeTabID", -1));
    back(browser, tabs);
    // The same web view object becomes current again, so the tab was resumed and not rebuilt.
    assertEquals(first, tab(browser));

    // Close one with its button and one by swiping it away.
    browser.findViewById(R.id.tabCountViewer).performClick();
    tabs = child(browser);
    // Closing row 2 leaves two tabs. The swipe then removes the row now at position 1, which
    // leaves only the first tab.
    row(tabs, 2).findViewById(R.id.closeCurrentTabButton).performClick();
    Phone.settle();
    swipe(row(tabs, 1).findViewById(R.id.rlTabImageClick));
    assertEquals(1, TabManager.getTabCount());
    assertEquals("1", ((android.widget.TextView) tabs.findViewById(R.id.tvTabCountViewer)).getText().toString());
    // Pressing back finishes the switcher, which back requires before it hands over the result.
    tabs.onBackPressed();
    back(browser, tabs);
    assertEquals(first, tab(browser));

    // Close all, confirmed: the browser starts again on one new tab.
    browser.findViewById(R.id.tabCountViewer).performClick();
    tabs = child(browser);
    tabs.findViewById(R.id.ll_close_all_tabs).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    confirm.findViewById(R.id.okay_btn).performClick();
    // TabState 1 in the result reports that all tabs were closed.
    assertEquals(1, shadowOf(tabs).getResultIntent().getIntExtra("TabState", -1));
    back(browser, tabs);
    assertEquals(1, TabManager.getTabCount());
    // After close-all the browser starts on a new web view, not the first one.
    assertTrue(first != tab(browser));
  }

  @Test
  public void openTabsComeBackAfterARestart() throws Exception {
    // The sample profile turns "restore tabs" on (defaultRestoreTabsOnStartup).
    BrowseContainerActivity browser = browser();
    HistoryTest.visit(tab(browser), "https://one.example.com/", "One");
    browser.onMenuOverFlowItemClick(browser.getString(R.string.New_tab));
    Phone.settle();
    HistoryTest.visit(tab(browser), "https://two.example.com/", "Two");

    // The process ends with its web views; the user starts the app again.
    browser.finish();
    // Clearing TabManager after finishing the browser drops the in-memory tabs, so any tabs after
    // the relaunch must come from storage. Two tabs come back, and the current one shows the last
    // page visited.
    TabManager.closeAllTabs();
    browser = browser();
    assertEquals(2, TabManager.getTabCount());
    assertEquals("https://two.example.com/", shadowOf(tab(browser)).getLastLoadedUrl());
  }
}
