/*
 * Wraps the views of the file-detail layout so callers reach them through typed fields instead of
 * repeated lookups. Both inflate overloads build the view tree and then hand it to bind, and a
 * caller that already has the tree can call bind directly, so every route runs the same check.
 * bind looks up seven required child views in a fixed order and stores them, with the root, in
 * final fields. If any one is absent, no binding is created and a NullPointerException names the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

/**
 * This class provides the detail layout.
 */
public final class DetaillayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView detailAccessed;

  @NonNull
  public final CustomTextView detailDownloaded;

  @NonNull
  public final CustomTextView detailFileSize;

  @NonNull
  public final CustomTextView detailFilename;

  @NonNull
  public final ImageView detailIcon;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final CustomTextView okayButton;

  /**
   * Refers to the same LinearLayout object as rootView, which bind casts twice, so it gives public
   * access to the top element that getRoot also returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private DetaillayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView detailAccessed, @NonNull CustomTextView detailDownloaded,
      @NonNull CustomTextView detailFileSize, @NonNull CustomTextView detailFilename,
      @NonNull ImageView detailIcon, @NonNull FrameLayout imageLayout,
      @NonNull CustomTextView okayButton, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.detailAccessed = detailAccessed;
    this.detailDownloaded = detailDownloaded;
    this.detailFileSize = detailFileSize;
    this.detailFilename = detailFilename;
    this.detailIcon = detailIcon;
    this.imageLayout = imageLayout;
    this.okayButton = okayButton;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetaillayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetaillayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that the parent only supplies layout params,
    // and attaching is done separately by addView. A caller passing true must also pass a non-null
    // parent, or addView is called on null.
    View root = inflater.inflate(R.layout.detaillayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetaillayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id of the
    // lookup that just failed; each step assigns it before searching.
    int id;
    // Each lookup that returns null breaks out of this block, skipping the constructor and landing
    // on the exception code below. For example, if the first four views are found and detailIcon
    // is not, id still holds detailIcon's id.
    missingId: {
      id = R.id.detailAccessed_100054;
      CustomTextView detailAccessed = ViewBindings.findChildViewById(rootView, id);
      if (detailAccessed == null) {
        break missingId;
      }

      id = R.id.detailDownloded_100053;
      CustomTextView detailDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (detailDownloaded == null) {
        break missingId;
      }

      id = R.id.detailFileSize_100052;
      CustomTextView detailFileSize = ViewBindings.findChildViewById(rootView, id);
      if (detailFileSize == null) {
        break missingId;
      }

      id = R.id.detailFilename_100051;
      CustomTextView detailFilename = ViewBindings.findChildViewById(rootView, id);
      if (detailFilename == null) {
        break missingId;
      }

      id = R.id.detailIcon_100050;
      ImageView detailIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailIcon == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.okay_btn;
      CustomTextView okayButton = ViewBindings.findChildViewById(rootView, id);
      if (okayButton == null) {
        break missingId;
      }

      // The root is only cast and never looked up, so a layout whose top element is not a
      // LinearLayout fails here with a ClassCastException rather than the missing-view exception.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new DetaillayoutBinding((LinearLayout) rootView, detailAccessed, detailDownloaded,
          detailFileSize, detailFilename, detailIcon, imageLayout, okayButton, rootLayout);
    }
    // Converts the numeric id into its resource name so the message identifies the view in the
    // layout rather than showing an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
