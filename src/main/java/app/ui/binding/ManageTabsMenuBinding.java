/*
 * Binds menu_manage_tabs, a LinearLayout root holding one RecyclerView. inflate passes the
 * unattached root to bind. bind looks up the list by id and wraps it with the root, or throws
 * naming the list id when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

public final class ManageTabsMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView menulistManagetabs100014;

  private ManageTabsMenuBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView menulistManagetabs100014) {
    this.rootView = rootView;
    this.menulistManagetabs100014 = menulistManagetabs100014;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageTabsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageTabsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives the LinearLayout root, not the parent; when
    // attachToParent is true it is added afterwards.
    View root = inflater.inflate(R.layout.menu_manage_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageTabsMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // With a single lookup, the only id this label can report is R.id.menulist_managetabs_100014,
    // so a missing view always produces a message naming that entry.
    missingId: {
      id = R.id.menulist_managetabs_100014;
      RecyclerView menulistManagetabs100014 = ViewBindings.findChildViewById(rootView, id);
      if (menulistManagetabs100014 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after the list
      // lookup has succeeded.
      return new ManageTabsMenuBinding((LinearLayout) rootView, menulistManagetabs100014);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
