/*
 * Binds the custom_reload_layout layout, giving typed access to its RelativeLayout root, a header
 * RelativeLayout, an ImageView and four CustomTextView children. inflate builds the tree and
 * passes it to bind, which resolves the six children by id in a fixed order and stops at the first
 * absent one. The root is exposed twice, through getRoot() and the public rootLayout field, and
 * both refer to the same object.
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

public final class CustomReloadLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView longPressImage;

  @NonNull
  public final CustomTextView longPressUrlText;

  @NonNull
  public final CustomTextView okayBtn;

  /**
   * Same RelativeLayout as rootView, not a separate child view.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextView titleText;

  private CustomReloadLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView cancelBtn, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView longPressImage, @NonNull CustomTextView longPressUrlText,
      @NonNull CustomTextView okayBtn, @NonNull RelativeLayout rootLayout,
      @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.headerLayout = headerLayout;
    this.longPressImage = longPressImage;
    this.longPressUrlText = longPressUrlText;
    this.okayBtn = okayBtn;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomReloadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomReloadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflation only borrows the parent's layout params. Attachment
    // is done by the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_reload_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomReloadLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      CustomTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.longPressImage_100009;
      // The generic lookup's result is cast to the assigned type, so a view with this id that is
      // not an ImageView raises ClassCastException here rather than being treated as missing.
      ImageView longPressImage = ViewBindings.findChildViewById(rootView, id);
      if (longPressImage == null) {
        break missingId;
      }

      id = R.id.longPressUrlTxt_100009;
      CustomTextView longPressUrlText = ViewBindings.findChildViewById(rootView, id);
      if (longPressUrlText == null) {
        break missingId;
      }

      id = R.id.okay_btn;
      CustomTextView okayBtn = ViewBindings.findChildViewById(rootView, id);
      if (okayBtn == null) {
        break missingId;
      }

      // rootLayout needs no lookup: it is the root itself, taken by cast, so it can never be the
      // missing view. A root of another class fails here before titleText is searched.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new CustomReloadLayoutBinding((RelativeLayout) rootView, cancelBtn, headerLayout,
          longPressImage, longPressUrlText, okayBtn, rootLayout, titleText);
    }
    // If okay_btn is absent, id still holds R.id.okay_btn when the block is left, so only that
    // name appears and titleText is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
