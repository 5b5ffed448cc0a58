/*
 * Binds the securewrx_splash_layout layout, giving typed access to its LinearLayout root and five
 * required descendants: an ImageView, two CustomTextView texts and two nested LinearLayouts.
 * inflate creates the tree and passes it to bind, which resolves the five ids in a fixed order. It
 * returns the binding only after all are found; the first absent id is reported by resource name
 * in a NullPointerException.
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
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class SecureWrxSplashLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView downloadFileIcon;

  @NonNull
  public final CustomTextView downloadProgressText;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final LinearLayout priorityDownloadLinearLayout;

  private SecureWrxSplashLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView downloadFileIcon, @NonNull CustomTextView downloadProgressText,
      @NonNull CustomTextView fileName, @NonNull LinearLayout imageLayout,
      @NonNull LinearLayout priorityDownloadLinearLayout) {
    this.rootView = rootView;
    this.downloadFileIcon = downloadFileIcon;
    this.downloadProgressText = downloadProgressText;
    this.fileName = fileName;
    this.imageLayout = imageLayout;
    this.priorityDownloadLinearLayout = priorityDownloadLinearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecureWrxSplashLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecureWrxSplashLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attachment is left to the explicit addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.securewrx_splash_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecureWrxSplashLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // The children are searched in field order, so when several are missing the error always names
    // the earliest, for example download_file_icon before file_name.
    missingId: {
      id = R.id.download_file_icon;
      ImageView downloadFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadFileIcon == null) {
        break missingId;
      }

      id = R.id.download_Progress_text;
      CustomTextView downloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.file_name;
      CustomTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      // Two LinearLayout lookups follow. A view found with either id but of another class throws
      // ClassCastException at the assignment rather than reaching the missing-view path.
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.priority_download_linear_layout;
      LinearLayout priorityDownloadLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (priorityDownloadLinearLayout == null) {
        break missingId;
      }

      // The root cast comes last, after every lookup succeeded, so a root that is not a
      // LinearLayout is only detected once all five children exist.
      return new SecureWrxSplashLayoutBinding((LinearLayout) rootView, downloadFileIcon,
          downloadProgressText, fileName, imageLayout, priorityDownloadLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
