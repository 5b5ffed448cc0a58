/*
 * Binds fragment_personal_bookmark, a RelativeLayout root holding an empty-state layout, an
 * included search bar and a StickyListHeadersListView. inflate passes the unattached root to bind.
 * bind looks up the three children in order and binds the search bar view through
 * SearchBarLayoutBinding.bind as a nested binding. It throws naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.stickyheaderforhistory.StickyListHeadersListView;

public final class PersonalBookmarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout emptyLayout;

  /**
   * A nested binding over the included search bar view, not the view itself; its own fields reach
   * the search bar's children.
   */
  @NonNull
  public final SearchBarLayoutBinding searchBarHistory;

  @NonNull
  public final StickyListHeadersListView stickyListView;

  private PersonalBookmarkBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout emptyLayout, @NonNull SearchBarLayoutBinding searchBarHistory,
      @NonNull StickyListHeadersListView stickyListView) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.searchBarHistory = searchBarHistory;
    this.stickyListView = stickyListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_personal_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalBookmarkBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.emptyLayout;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The included view is found as a plain View because SearchBarLayoutBinding.bind, not this
      // method, knows its inner structure.
      id = R.id.search_bar_history;
      View searchBarHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchBarHistory == null) {
        break missingId;
      }
      // The nested bind runs before stickyListView is looked up, so a view missing inside the
      // search bar fails there, before this method checks for stickyListView.
      SearchBarLayoutBinding binding_searchBarHistory = SearchBarLayoutBinding.bind(searchBarHistory);

      // id is reassigned only now, so a missing list is reported as id/stickyListView after the
      // nested binding has already been built.
      id = R.id.stickyListView;
      StickyListHeadersListView stickyListView = ViewBindings.findChildViewById(rootView, id);
      if (stickyListView == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type throws ClassCastException after all
      // lookups have succeeded.
      return new PersonalBookmarkBinding((RelativeLayout) rootView, emptyLayout,
          binding_searchBarHistory, stickyListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
