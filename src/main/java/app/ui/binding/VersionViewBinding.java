/*
 * Binds the layout_version_view layout to its two text views. The inflate methods build the layout
 * and pass the root to bind. Bind finds appVersion and then the tvPoweredBy view, or throws a
 * NullPointerException naming the first id it could not find. The root is returned by getRoot as a
 * LinearLayout.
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

public final class VersionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView appVersion;

  @NonNull
  public final CustomTextView poweredBy;

  private VersionViewBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView appVersion,
      @NonNull CustomTextView poweredBy) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.poweredBy = poweredBy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VersionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VersionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; a parent only supplies layout params, and attaching needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_version_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionViewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A break leaves the block with id naming the missing view. appVersion is checked first, so it
    // is reported when both are missing.
    missingId: {
      id = R.id.appVersion;
      CustomTextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      // The id tvPoweredBy is stored in the field poweredBy.
      id = R.id.tvPoweredBy;
      CustomTextView poweredBy = ViewBindings.findChildViewById(rootView, id);
      if (poweredBy == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a LinearLayout throws ClassCastException.
      return new VersionViewBinding((LinearLayout) rootView, appVersion, poweredBy);
    }
    // The error path runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
