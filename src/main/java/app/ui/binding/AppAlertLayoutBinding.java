/*
 * Binds the alert layout: a RelativeLayout root with a header container, an image, title and
 * message texts, and two text views used as buttons, all exposed as typed final fields. inflate
 * builds the tree from the layout resource and hands it to bind. bind checks the children in a
 * fixed order, then either constructs the holder or throws naming the first absent id.
 * contentLayout is not a separate child but the root itself, so it and getRoot() return the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class AppAlertLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView ivAlertImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomTextView tvAlertMessage;

  @NonNull
  public final CustomTextView tvAlertTitle;

  @NonNull
  public final CustomTextView tvNegativeButton;

  @NonNull
  public final CustomTextView tvPositiveButton;

  /**
   * Only bind calls this, after every child lookup has returned a non-null view. contentLayout and
   * rootView arrive as the same reference.
   */
  private AppAlertLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView ivAlertImage,
      @NonNull RelativeLayout contentLayout, @NonNull CustomTextView tvAlertMessage,
      @NonNull CustomTextView tvAlertTitle, @NonNull CustomTextView tvNegativeButton,
      @NonNull CustomTextView tvPositiveButton) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.ivAlertImage = ivAlertImage;
    this.contentLayout = contentLayout;
    this.tvAlertMessage = tvAlertMessage;
    this.tvAlertTitle = tvAlertTitle;
    this.tvNegativeButton = tvNegativeButton;
    this.tvPositiveButton = tvPositiveButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppAlertLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppAlertLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attachment happens afterwards through addView, so
    // attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.app_alert_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppAlertLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.headerLayout;
      // The lookup searches beneath the root, and the implicit cast from the generic result
      // requires a RelativeLayout or a subclass for this id.
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.ivAlertImage;
      ImageView ivAlertImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertImage == null) {
        break missingId;
      }

      // No lookup happens here: the root is cast and reused as contentLayout, so no break can come
      // from this step and id still holds R.id.ivAlertImage. Because this cast runs before the
      // last four lookups, a root that is not a RelativeLayout throws ClassCastException even if
      // later views are also missing.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.tvAlertMessage;
      CustomTextView tvAlertMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMessage == null) {
        break missingId;
      }

      id = R.id.tvAlertTitle;
      CustomTextView tvAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTitle == null) {
        break missingId;
      }

      id = R.id.tvNegativeButton;
      CustomTextView tvNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (tvNegativeButton == null) {
        break missingId;
      }

      id = R.id.tvPositiveButton;
      CustomTextView tvPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (tvPositiveButton == null) {
        break missingId;
      }

      return new AppAlertLayoutBinding((RelativeLayout) rootView, headerLayout, ivAlertImage,
          contentLayout, tvAlertMessage, tvAlertTitle, tvNegativeButton, tvPositiveButton);
    }
    // Only the first missing id is reported. If both title and message are absent, the message
    // check runs first, so R.id.tvAlertMessage is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
