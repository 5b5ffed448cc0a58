/*
 * Binds the session_timeout_layout layout, rooted in a RelativeLayout, to a header container, an
 * image, three CustomTextViews, and the root itself under a second name. bind checks the five
 * children in order and throws a NullPointerException naming the first absent id. Otherwise it
 * builds the binding, which both inflate overloads return. Its header and long-press lookups use
 * the same id constants as SeekbarTextScalingBinding.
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

public final class SessionTimeoutLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView longPressImage;

  @NonNull
  public final CustomTextView longPressUrlTxt;

  @NonNull
  public final CustomTextView resetBtn;

  /**
   * Same object as rootView, taken by a cast in bind.
   */
  @NonNull
  public final RelativeLayout rootViewId;

  @NonNull
  public final CustomTextView titleTextTimeOut;

  private SessionTimeoutLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView longPressImage,
      @NonNull CustomTextView longPressUrlTxt, @NonNull CustomTextView resetBtn,
      @NonNull RelativeLayout rootViewId, @NonNull CustomTextView titleTextTimeOut) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.longPressImage = longPressImage;
    this.longPressUrlTxt = longPressUrlTxt;
    this.resetBtn = resetBtn;
    this.rootViewId = rootViewId;
    this.titleTextTimeOut = titleTextTimeOut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionTimeoutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionTimeoutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws at the addView below.
    View root = inflater.inflate(R.layout.session_timeout_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionTimeoutLayoutBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // This id and the next are shared with SeekbarTextScalingBinding, so both layouts need
      // children with these ids for their bindings to succeed.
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

      id = R.id.reset_btn;
      CustomTextView resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      // The cast comes after four successful lookups. A ViewGroup root of another type throws
      // ClassCastException here rather than the missing-id error.
      RelativeLayout rootViewId = (RelativeLayout) rootView;

      id = R.id.titleTextTimeOut;
      CustomTextView titleTextTimeOut = ViewBindings.findChildViewById(rootView, id);
      if (titleTextTimeOut == null) {
        break missingId;
      }

      return new SessionTimeoutLayoutBinding((RelativeLayout) rootView, headerLayout, longPressImage,
          longPressUrlTxt, resetBtn, rootViewId, titleTextTimeOut);
    }
    // For example, with only titleTextTimeOut absent, id ends as R.id.titleTextTimeOut, the last
    // lookup, and getResourceName turns it into the reported name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
