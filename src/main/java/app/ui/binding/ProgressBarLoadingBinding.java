/*
 * Binds the progress_bar_loading layout, whose LinearLayout root holds one required child, a
 * CustomTextView found under dialog_msg_tv. bind checks that child, takes the root itself as
 * progressbarloadinglinearLayout, and either returns the binding or throws with the missing id's
 * name.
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

public final class ProgressBarLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView dialogMsgTv;

  /**
   * This is the same object as rootView, because bind assigns the root to it without any lookup.
   */
  @NonNull
  public final LinearLayout progressbarloadinglinearLayout;

  private ProgressBarLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView dialogMsgTv,
      @NonNull LinearLayout progressbarloadinglinearLayout) {
    this.rootView = rootView;
    this.dialogMsgTv = dialogMsgTv;
    this.progressbarloadinglinearLayout = progressbarloadinglinearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the parent only shapes layout params. A true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.progress_bar_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarLoadingBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.dialog_msg_tv;
      CustomTextView dialogMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgTv == null) {
        break missingId;
      }

      // This step needs no null check, so id is not updated. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout progressbarloadinglinearLayout = (LinearLayout) rootView;

      return new ProgressBarLoadingBinding((LinearLayout) rootView, dialogMsgTv,
          progressbarloadinglinearLayout);
    }
    // This is reached only when dialog_msg_tv is missing, so the message always ends with the
    // resource name for that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
