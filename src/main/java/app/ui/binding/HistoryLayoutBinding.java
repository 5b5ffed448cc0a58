/*
 * Exposes the ten required child views of history_layout under a RelativeLayout root, among them a
 * StickyListHeadersListView and a CustomFloatingActionButton. Callers either inflate a new tree
 * through one of two overloads or pass an existing tree to bind, and both routes end in bind. bind
 * resolves each id in a fixed order and either returns a fully populated binding or throws, naming
 * the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.stickyheaderforhistory.StickyListHeadersListView;
import net.quaritor.surf.ui.customwidget.CustomFloatingActionButton;

public final class HistoryLayoutBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomFloatingActionButton btnScrollToTop;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final ProgressBar historyProgress;

  @NonNull
  public final RelativeLayout historyProgressLayout;

  @NonNull
  public final RelativeLayout layoutScrollUp;

  @NonNull
  public final RelativeLayout listViewMain;

  @NonNull
  public final LinearLayout llHistoryMain;

  @NonNull
  public final RelativeLayout searchListLayout;

  @NonNull
  public final StickyListHeadersListView stickyListView;

  @NonNull
  public final TextView textView;

  /**
   * The constructor is private and is called only by bind, after every argument has been checked
   * for null. The argument order must match the call in bind, because several RelativeLayout
   * arguments could be swapped without a compile error.
   */
  private HistoryLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomFloatingActionButton btnScrollToTop,
      @NonNull RelativeLayout emptyLayout, @NonNull ProgressBar historyProgress,
      @NonNull RelativeLayout historyProgressLayout, @NonNull RelativeLayout layoutScrollUp,
      @NonNull RelativeLayout listViewMain, @NonNull LinearLayout llHistoryMain,
      @NonNull RelativeLayout searchListLayout, @NonNull StickyListHeadersListView stickyListView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnScrollToTop = btnScrollToTop;
    this.emptyLayout = emptyLayout;
    this.historyProgress = historyProgress;
    this.historyProgressLayout = historyProgressLayout;
    this.layoutScrollUp = layoutScrollUp;
    this.listViewMain = listViewMain;
    this.llHistoryMain = llHistoryMain;
    this.searchListLayout = searchListLayout;
    this.stickyListView = stickyListView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the root detached and parentless, so any layout_ attributes on the root
    // element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call. The parent only shapes the layout params, and
    // attaching, if requested, is done separately.
    View root = inflater.inflate(R.layout.history_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryLayoutBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.btnScrollToTop;
      // The found view is cast to the declared class on assignment. A view of a different class
      // under this id throws ClassCastException instead of being reported as missing.
      CustomFloatingActionButton btnScrollToTop = ViewBindings.findChildViewById(rootView, id);
      if (btnScrollToTop == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.history_progress;
      ProgressBar historyProgress = ViewBindings.findChildViewById(rootView, id);
      if (historyProgress == null) {
        break missingId;
      }

      id = R.id.history_progress_layout;
      RelativeLayout historyProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyProgressLayout == null) {
        break missingId;
      }

      id = R.id.layoutScrollUp;
      RelativeLayout layoutScrollUp = ViewBindings.findChildViewById(rootView, id);
      if (layoutScrollUp == null) {
        break missingId;
      }

      id = R.id.listViewMain;
      RelativeLayout listViewMain = ViewBindings.findChildViewById(rootView, id);
      if (listViewMain == null) {
        break missingId;
      }

      // Ids and field names differ in form here, such as ll_history_main filling llHistoryMain.
      // The R.id constant decides which view is found.
      id = R.id.ll_history_main;
      LinearLayout llHistoryMain = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryMain == null) {
        break missingId;
      }

      id = R.id.search_list_layout;
      RelativeLayout searchListLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchListLayout == null) {
        break missingId;
      }

      id = R.id.stickyListView;
      // This field must be a StickyListHeadersListView or a subclass, by the same cast rule.
      StickyListHeadersListView stickyListView = ViewBindings.findChildViewById(rootView, id);
      if (stickyListView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // This runs only after all ten lookups return non-null. The cast throws ClassCastException
      // if the root is not a RelativeLayout.
      return new HistoryLayoutBinding((RelativeLayout) rootView, btnScrollToTop, emptyLayout,
          historyProgress, historyProgressLayout, layoutScrollUp, listViewMain, llHistoryMain,
          searchListLayout, stickyListView, textView);
    }
    // For example, if history_progress is absent, id holds R.id.history_progress, and the message
    // ends with a package:type/entry name ending in id/history_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
