/*
 * Binds a permission list row layout, a LinearLayout root with a single text view for the
 * permission's name. Both inflate paths end in bind. bind looks up tvPermissionName, wraps it with
 * the root, and throws a NullPointerException naming the id when it is missing. Because the row
 * can be built either from a fresh inflate or from an existing view, it suits repeated item views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

/**
 * View binding for the layout_permission_item layout.
 */
public final class PermissionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Text view found under the id tvPermissionName. The field drops the tv prefix.
   */
  @NonNull
  public final CustomTextView permissionName;

  private PermissionItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView permissionName) {
    this.rootView = rootView;
    this.permissionName = permissionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching. The caller decides where the row goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params here. Actual attachment happens below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_permission_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvPermissionName;
      CustomTextView permissionName = ViewBindings.findChildViewById(rootView, id);
      if (permissionName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new PermissionItemBinding((LinearLayout) rootView, permissionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
