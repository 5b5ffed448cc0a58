/*
 * Wraps the file-preview layout so callers get its LinearLayout root and five child views as typed
 * final fields instead of repeated lookups. Both inflate overloads build the view tree and pass it
 * to bind. bind can also be called on a tree inflated elsewhere. It finds each child in a fixed
 * order, then either builds the holder or throws a NullPointerException naming the first absent
 * id. The instance only holds references, so the views stay owned by whatever hierarchy they sit
 * in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomHorizontalProgressBar;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class ActivityPreviewFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ImageView ivDownloadFileIcon;

  @NonNull
  public final CustomHorizontalProgressBar progressBar;

  @NonNull
  public final CustomTextView tvDownloadProgressText;

  @NonNull
  public final CustomTextView tvFileName;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityPreviewFileBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout imageLayout, @NonNull ImageView ivDownloadFileIcon,
      @NonNull CustomHorizontalProgressBar progressBar,
      @NonNull CustomTextView tvDownloadProgressText, @NonNull CustomTextView tvFileName) {
    this.rootView = rootView;
    this.imageLayout = imageLayout;
    this.ivDownloadFileIcon = ivDownloadFileIcon;
    this.progressBar = progressBar;
    this.tvDownloadProgressText = tvDownloadProgressText;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout attributes from the XML are not applied until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply matching layout params while bind still
    // runs on a detached root. When attachToParent is true, parent must be non-null, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.activity_preview_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewFileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.imageLayout;
      // findChildViewById returns its generic type, so a view with this id that is not a
      // LinearLayout throws ClassCastException here instead of leading to the missing-view error.
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.ivDownloadFileIcon;
      ImageView ivDownloadFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadFileIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CustomHorizontalProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvDownloadProgressText;
      CustomTextView tvDownloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadProgressText == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      CustomTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      // Reached only after all five children are found. A root that is not itself a LinearLayout
      // throws ClassCastException at this cast.
      return new ActivityPreviewFileBinding((LinearLayout) rootView, imageLayout,
          ivDownloadFileIcon, progressBar, tvDownloadProgressText, tvFileName);
    }
    // id still holds the value set before the failing lookup. For example, if the first two views
    // exist but the third does not, it is R.id.progressBar, and getResourceName turns it into the
    // full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
