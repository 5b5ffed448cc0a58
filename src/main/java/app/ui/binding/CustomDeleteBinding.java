/*
 * Gives typed access to the views of custom_delete_layout, a RelativeLayout with a header, a
 * title, an image, a URL text and two CustomTextView buttons. inflate always hands the inflated
 * root to bind. bind looks up six children by id and reuses the root itself as rlTwoButtonDialog.
 * If a lookup fails, bind throws with the id of the view that was missing.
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

public final class CustomDeleteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView longPressImage100009;

  @NonNull
  public final CustomTextView longPressUrlTxt100009;

  @NonNull
  public final CustomTextView okayBtn;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both; it has no id
   * lookup of its own.
   */
  @NonNull
  public final RelativeLayout rlTwoButtonDialog;

  @NonNull
  public final CustomTextView titleText;

  private CustomDeleteBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView cancelBtn,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView longPressImage100009,
      @NonNull CustomTextView longPressUrlTxt100009, @NonNull CustomTextView okayBtn,
      @NonNull RelativeLayout rlTwoButtonDialog, @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.headerLayout = headerLayout;
    this.longPressImage100009 = longPressImage100009;
    this.longPressUrlTxt100009 = longPressUrlTxt100009;
    this.okayBtn = okayBtn;
    this.rlTwoButtonDialog = rlTwoButtonDialog;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind always receives the layout root; when
    // attachToParent is true, it is then added to parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.custom_delete_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDeleteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks out to the throw below with id naming that view. Views checked
    // earlier are dropped, and no binding is built.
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
      ImageView longPressImage100009 = ViewBindings.findChildViewById(rootView, id);
      if (longPressImage100009 == null) {
        break missingId;
      }

      id = R.id.longPressUrlTxt_100009;
      CustomTextView longPressUrlTxt100009 = ViewBindings.findChildViewById(rootView, id);
      if (longPressUrlTxt100009 == null) {
        break missingId;
      }

      id = R.id.okay_btn;
      CustomTextView okayBtn = ViewBindings.findChildViewById(rootView, id);
      if (okayBtn == null) {
        break missingId;
      }

      // Casting here means a root that is not a RelativeLayout throws ClassCastException before
      // titleText is looked up, not at the constructor call.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // relativeLayout and the first cast argument are the same view, so getRoot() and
      // rlTwoButtonDialog return one object.
      return new CustomDeleteBinding((RelativeLayout) rootView, cancelBtn, headerLayout,
          longPressImage100009, longPressUrlTxt100009, okayBtn, relativeLayout, titleText);
    }
    // The id is the one from the failed lookup, so a missing okay_btn gives a message ending in
    // id/okay_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
