/*
 * Binds the tabs-list layout: a LinearLayout root holding one RecyclerView, looked up by the id
 * listViewAllTabs but exposed as the field tabsListView. inflate builds the tree from the layout
 * resource, and bind checks and wraps the result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

public final class TabsListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView tabsListView;

  private TabsListViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView tabsListView) {
    this.rootView = rootView;
    this.tabsListView = tabsListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_tabs_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsListViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.listViewAllTabs;
      // Any RecyclerView or subclass with this id is accepted. A view of another type with this id
      // throws ClassCastException here instead of the missing-view error.
      RecyclerView tabsListView = ViewBindings.findChildViewById(rootView, id);
      if (tabsListView == null) {
        break missingId;
      }

      return new TabsListViewBinding((LinearLayout) rootView, tabsListView);
    }
    // There is only one lookup, so when this throws, the message names listViewAllTabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
