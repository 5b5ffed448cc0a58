/*
 * Binds the corporate bookmark fragment layout: a list container, an empty-state layout, a sticky
 * ListView and an included search bar that gets its own nested binding. inflate builds the view
 * tree and hands it to bind. bind checks each id in turn and either constructs the binding or
 * throws for the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

public final class CorporateBookmarkBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout corporateListContainer;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final RelativeLayout rootView1;

  @NonNull
  public final SearchBarLayoutBinding searchBarHistory;

  @NonNull
  public final ListView stickyListView;

  private CorporateBookmarkBinding2(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout corporateListContainer, @NonNull RelativeLayout emptyLayout,
      @NonNull RelativeLayout rootView1, @NonNull SearchBarLayoutBinding searchBarHistory,
      @NonNull ListView stickyListView) {
    this.rootView = rootView;
    this.corporateListContainer = corporateListContainer;
    this.emptyLayout = emptyLayout;
    this.rootView1 = rootView1;
    this.searchBarHistory = searchBarHistory;
    this.stickyListView = stickyListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CorporateBookmarkBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CorporateBookmarkBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attachToParent
    // true then adds the view by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_corporate_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CorporateBookmarkBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.corporate_list_container;
      LinearLayout corporateListContainer = ViewBindings.findChildViewById(rootView, id);
      if (corporateListContainer == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // Cast before the search bar and list lookups, so a root of another class fails here with
      // ClassCastException before those views are checked.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      id = R.id.search_bar_history;
      // Typed as plain View because it is the root of an included layout; only its presence is
      // checked at this level.
      View searchBarHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchBarHistory == null) {
        break missingId;
      }
      // The inner views of the search bar are resolved by SearchBarLayoutBinding.bind, so the
      // field holds that nested binding, not the raw view; this runs before stickyListView is
      // looked up.
      SearchBarLayoutBinding binding_searchBarHistory = SearchBarLayoutBinding.bind(searchBarHistory);

      id = R.id.stickyListView;
      ListView stickyListView = ViewBindings.findChildViewById(rootView, id);
      if (stickyListView == null) {
        break missingId;
      }

      return new CorporateBookmarkBinding2((RelativeLayout) rootView, corporateListContainer,
          emptyLayout, rootView1, binding_searchBarHistory, stickyListView);
    }
    // id is whatever was assigned last before the break; for example, if only the list is missing,
    // the message names R.id.stickyListView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
