/*
 * Gives typed access to manage_tabs_layout, a RelativeLayout root holding a tab container and a
 * close-all-tabs row with an icon and a label. inflate always passes the inflated root to bind.
 * bind finds the four children by id, in field order, and builds the binding. If a view is
 * missing, it throws with that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class ManageTabsBinding implements ViewBinding {
  /**
   * The cast root from bind; getRoot returns it, and it is the view to attach when inflate was
   * called with attachToParent false.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCloseAllTabs;

  @NonNull
  public final LinearLayout llAllTabsMain;

  @NonNull
  public final LinearLayout llCloseAllTabs;

  @NonNull
  public final CustomTextView tvCloseAllTabs;

  private ManageTabsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCloseAllTabs,
      @NonNull LinearLayout llAllTabsMain, @NonNull LinearLayout llCloseAllTabs,
      @NonNull CustomTextView tvCloseAllTabs) {
    this.rootView = rootView;
    this.ivCloseAllTabs = ivCloseAllTabs;
    this.llAllTabsMain = llAllTabsMain;
    this.llCloseAllTabs = llCloseAllTabs;
    this.tvCloseAllTabs = tvCloseAllTabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent only for layout params keeps the return value the layout root; attachToParent
    // true adds that root to parent afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.manage_tabs_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageTabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks here to the throw with id set to that lookup. For example, if only
    // tv_close_all_tabs is missing, the first three succeed and the message names it.
    missingId: {
      id = R.id.iv_close_all_tabs;
      ImageView ivCloseAllTabs = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseAllTabs == null) {
        break missingId;
      }

      id = R.id.llAllTabsMain;
      LinearLayout llAllTabsMain = ViewBindings.findChildViewById(rootView, id);
      if (llAllTabsMain == null) {
        break missingId;
      }

      id = R.id.ll_close_all_tabs;
      LinearLayout llCloseAllTabs = ViewBindings.findChildViewById(rootView, id);
      if (llCloseAllTabs == null) {
        break missingId;
      }

      id = R.id.tv_close_all_tabs;
      CustomTextView tvCloseAllTabs = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseAllTabs == null) {
        break missingId;
      }

      // All four children were found, so the only failure left is the root cast, which throws
      // ClassCastException if the root is not a RelativeLayout.
      return new ManageTabsBinding((RelativeLayout) rootView, ivCloseAllTabs, llAllTabsMain,
          llCloseAllTabs, tvCloseAllTabs);
    }
    // Converts the int id into its resource name so the exception text identifies the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
