/*
 * Binds the layout_poc layout, whose RelativeLayout root has no child views tracked by the
 * binding. inflate inflates detached, attaches on request, and calls bind. bind only rejects a
 * null view and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.quaritor.surf.R;

/**
 * View binding for the layout_poc layout.
 */
public final class PocBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private PocBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached here. A given parent only provides layout params, and addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.layout_poc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PocBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation. A null view fails here
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException.
    return new PocBinding((RelativeLayout) rootView);
  }
}
