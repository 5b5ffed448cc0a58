/*
 * Inflates the add-to-home-screen dialog layout and exposes its child views as typed final fields,
 * so callers need no lookups of their own. Both inflate overloads end in bind. bind looks up each
 * required id in a fixed order and builds the binding only when every lookup succeeds. Otherwise
 * it throws a NullPointerException naming the first id it could not find. The root LinearLayout is
 * exposed twice, through getRoot and through the save field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.views.CustomTextInputLayout;

/**
 * View binding for the dialog_popup_for_add_to_home_screen layout.
 */
public final class AddToHomeScreenDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind stores the same object in save.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView longPressImage;

  @NonNull
  public final CustomTextView longPressUrlTxt;

  @NonNull
  public final CustomTextView okayBtn;

  /**
   * Not looked up by id: bind casts the root itself into this field, so save and getRoot() return
   * the same LinearLayout instance.
   */
  @NonNull
  public final LinearLayout save;

  @NonNull
  public final CustomTextInputLayout tilName;

  private AddToHomeScreenDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView cancelBtn, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView longPressImage, @NonNull CustomTextView longPressUrlTxt,
      @NonNull CustomTextView okayBtn, @NonNull LinearLayout save,
      @NonNull CustomTextInputLayout tilName) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.headerLayout = headerLayout;
    this.longPressImage = longPressImage;
    this.longPressUrlTxt = longPressUrlTxt;
    this.okayBtn = okayBtn;
    this.save = save;
    this.tilName = tilName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddToHomeScreenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated with no layout params from a container and
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddToHomeScreenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When a parent is given it still supplies layout
    // params for the root, and the explicit addView below does the attaching, only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_popup_for_add_to_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddToHomeScreenDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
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
      ImageView longPressImage = ViewBindings.findChildViewById(rootView, id);
      if (longPressImage == null) {
        break missingId;
      }

      id = R.id.longPressUrlTxt_100009;
      CustomTextView longPressUrlTxt = ViewBindings.findChildViewById(rootView, id);
      if (longPressUrlTxt == null) {
        break missingId;
      }

      id = R.id.okay_btn;
      CustomTextView okayBtn = ViewBindings.findChildViewById(rootView, id);
      if (okayBtn == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. A different root type raises
      // ClassCastException here, before tilName is checked.
      LinearLayout save = (LinearLayout) rootView;

      id = R.id.tilName;
      CustomTextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      return new AddToHomeScreenDialogBinding((LinearLayout) rootView, cancelBtn, headerLayout,
          longPressImage, longPressUrlTxt, okayBtn, save, tilName);
    }
    // getResourceName turns the integer id into its package:type/name form, so the exception names
    // the layout id that failed rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
