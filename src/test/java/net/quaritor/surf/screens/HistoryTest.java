/*
 * Tests the history screen and also supplies row, dialog and menu helpers that BookmarksTest
 * reuses. Pages are visited in one tab, and history is opened from the overflow menu. The test
 * then searches, reopens an entry in a new tab, deletes one entry and clears the rest. Every
 * helper settles the main looper after acting, so each next assertion sees a finished state.
 */
package net.quaritor.surf.screens;

import static net.quaritor.surf.screens.TabsTest.back;
import static net.quaritor.surf.screens.TabsTest.browser;
import static net.quaritor.surf.screens.TabsTest.child;
import static net.quaritor.surf.screens.TabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.browser.BrowserTest;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.HistoryActivity;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.history.HistoryStore;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import surf.tabs.TabManager;

/** History, opened from the browser menu. */
@RunWith(SurfRunner.class)
public class HistoryTest {

  @Before
  public void newProcess() {
    TabManager.closeAllTabs();
  }

  /** The page is loaded, and the renderer does what it does for a page it navigated to. */
  static void visit(SecureWebView view, String url, String title) {
    // Loading alone only records the URL on the view. The render call then delivers what a page
    // load reports, and that is what lets the app record the visit.
    view.loadUrl(url);
    BrowserTest.render(view, url, title);
  }

  static List<String> rows(ListView list) {
    List<String> urls = new ArrayList<>();
    // Visibility is checked on every step, so a hidden list yields an empty result even when its
    // adapter still holds items. Each item must be a BookmarkEntry.
    for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
      urls.add(((BookmarkEntry) list.getAdapter().getItem(i)).getUrl());
    }
    return urls;
  }

  /** Long-presses a row and picks an option from the menu the screen shows. */
  static void longPress(ListView list, int position, String option) {
    // A ListView creates its child rows only when it is measured and laid out. Children are
    // indexed from the first visible row, so the requested position is shifted by that offset.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    View row = list.getChildAt(position - list.getFirstVisiblePosition());
    // The listener is called directly, with the position passed as the id too.
    list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
    // The option is matched by equality against the menu adapter's items. An option that is not on
    // offer fails the test.
    ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.longPressMenuListView_100008);
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      if (option.equals(menu.getAdapter().getItem(i))) {
        menu.performItemClick(null, i, i);
        Phone.settle();
        return;
      }
    }
    throw new AssertionError(option + " not offered");
  }

  /** Taps an item of the overflow menu the screen popped up. */
  static void menu(int listId, int position) {
    // The list comes from the newest popup window. Measuring it with an at-most height lets it
    // wrap its rows within 800 pixels, and the layout creates the holder that is clicked.
    RecyclerView list = shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(listId);
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
    list.layout(0, 0, 480, 800);
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    Phone.settle();
  }

  static void confirm() {
    // This presses OK on whichever dialog opened last, so it has to follow the action that asked
    // for confirmation.
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.okay_btn).performClick();
    Phone.settle();
  }

  private static Activity openHistory(BrowseContainerActivity browser) {
    browser.onMenuOverFlowItemClick(browser.getString(R.string.History));
    Activity history = child(browser);
    assertTrue(history instanceof HistoryActivity);
    return history;
  }

  @Test
  public void visitSearchOpenInNewTabDeleteAndClearAll() throws Exception {
    BrowseContainerActivity browser = browser();
    SecureWebView view = tab(browser);
    visit(view, "https://one.example.com/", "One");
    visit(view, "https://two.example.com/", "Two");
    visit(view, "https://three.example.com/", "Three");

    Activity history = openHistory(browser);
    // Entries are listed newest first, the reverse of the visiting order.
    assertEquals(List.of("https://three.example.com/", "https://two.example.com/", "https://one.example.com/"),
        rows(history.findViewById(R.id.stickyListView)));

    // Search narrows the list; open in new tab goes back to the browser as result 21.
    history.findViewById(R.id.searchButton).performClick();
    ((EditText) history.findViewById(R.id.searchBar)).setText("two");
    // Settling lets the filter for the typed text run before the rows are read.
    Phone.settle();
    assertEquals(List.of("https://two.example.com/"), rows(history.findViewById(R.id.stickyListView)));
    // The tab count is recorded so the test can show that exactly one tab was added.
    int tabs = TabManager.getTabCount();
    longPress(history.findViewById(R.id.stickyListView), 0, history.getString(R.string.open_new_tab));
    back(browser, history);
    assertEquals(tabs + 1, TabManager.getTabCount());
    assertEquals("https://two.example.com/", shadowOf(tab(browser)).getLastLoadedUrl());

    // Delete one (confirmed), then clear all from the overflow menu (confirmed).
    history = openHistory(browser);
    // The newest entry, three.example.com, is at row 0. The store lookup after the deletion
    // confirms that this entry is gone.
    longPress(history.findViewById(R.id.stickyListView), 0, history.getString(R.string.delete));
    confirm();
    assertEquals(2, rows(history.findViewById(R.id.stickyListView)).size());
    assertEquals(null, new HistoryStore(history).findRecentUrl("three.example.com"));
    history.findViewById(R.id.menuHeaderButton).performClick();
    // Item 0 of the overflow menu is the clear-all action, and it asks for confirmation like the
    // single delete does.
    menu(R.id.menulist_managetabs_100014, 0);
    confirm();
    assertEquals(List.of(), rows(history.findViewById(R.id.stickyListView)));
    assertEquals(View.VISIBLE, history.findViewById(R.id.emptyLayout).getVisibility());
  }
}
