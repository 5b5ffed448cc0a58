/*
 * Binds the IdP logout screen layout, whose ConstraintLayout root contains one FrameLayout used as
 * a fragment container. inflate inflates detached, attaches to the parent only on request, then
 * calls bind. bind requires flFragmentContainer and throws a NullPointerException with its
 * resource name when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

/**
 * View binding for the activity_idp_logout layout.
 */
public final class IdpLogoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only child view the binding tracks, a container for hosting fragment content.
   */
  @NonNull
  public final FrameLayout flFragmentContainer;

  private IdpLogoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flFragmentContainer) {
    this.rootView = rootView;
    this.flFragmentContainer = flFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdpLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdpLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. A non-null parent only shapes the root's layout params, and attaching is
    // left to the check below.
    View root = inflater.inflate(R.layout.activity_idp_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdpLogoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.flFragmentContainer;
      // findChildViewById searches below the root, so the root itself is never matched even if it
      // carried this id.
      FrameLayout flFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      // With the child present, the remaining requirement is that the root is a ConstraintLayout.
      // Otherwise the cast throws ClassCastException.
      return new IdpLogoutBinding((ConstraintLayout) rootView, flFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
