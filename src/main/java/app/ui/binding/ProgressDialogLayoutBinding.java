/*
 * Binds the progress_dialog_layout tree, whose root is a LinearLayout, to two required children: a
 * CustomTextView under dialog_msg_tv and a LinearLayout under llDialogParent. Both inflate
 * overloads delegate to bind. bind looks the children up in that order and throws on the first one
 * absent.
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
 * Use the static factory methods to create instances, this can be used to extract the root view.
 */
public final class ProgressDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView dialogMsgTv;

  /**
   * findChildViewById searches only below the root. This view must therefore be a descendant with
   * this id, and an id placed on the root itself would be reported as missing.
   */
  @NonNull
  public final LinearLayout llDialogParent;

  private ProgressDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView dialogMsgTv, @NonNull LinearLayout llDialogParent) {
    this.rootView = rootView;
    this.dialogMsgTv = dialogMsgTv;
    this.llDialogParent = llDialogParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done after inflation and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.progress_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      // This id constant is resolved only within this tree, so other layouts that reuse the same
      // id do not interfere with it.
      id = R.id.dialog_msg_tv;
      CustomTextView dialogMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgTv == null) {
        break missingId;
      }

      id = R.id.llDialogParent;
      LinearLayout llDialogParent = ViewBindings.findChildViewById(rootView, id);
      if (llDialogParent == null) {
        break missingId;
      }

      // This runs only when both lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ProgressDialogLayoutBinding((LinearLayout) rootView, dialogMsgTv, llDialogParent);
    }
    // For example, if llDialogParent is missing but the text view is present, id holds
    // R.id.llDialogParent, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
