/*
 * Binds the seekbar_text_scalling_layout layout, rooted in a ScrollView, to ten typed references:
 * a RelativeLayout header, an ImageView, five CustomTextViews, a LinearLayout, a CustomSeekBar,
 * and the root again as rootViewId. Both inflate overloads pass through bind, which runs nine
 * child lookups before construction and throws a NullPointerException naming the first absent id.
 * The header and long-press lookups use the same id constants as SessionTimeoutLayoutBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomSeekBar;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class SeekbarTextScalingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * Looked up through R.id.longPressImage_100009; the field name omits that suffix.
   */
  @NonNull
  public final ImageView longPressImage;

  @NonNull
  public final CustomTextView longPressUrlTxt;

  @NonNull
  public final CustomTextView okayBtn;

  @NonNull
  public final CustomTextView progressTextView;

  @NonNull
  public final LinearLayout rlTextScalingLayoutMain;

  /**
   * Same object as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final ScrollView rootViewId;

  @NonNull
  public final CustomSeekBar seekBarForScaling;

  @NonNull
  public final CustomTextView textScalingTV;

  /**
   * Private: bind is its only caller, and it calls it only after all nine lookups have returned
   * non-null views.
   */
  private SeekbarTextScalingBinding(@NonNull ScrollView rootView, @NonNull CustomTextView cancelBtn,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView longPressImage,
      @NonNull CustomTextView longPressUrlTxt, @NonNull CustomTextView okayBtn,
      @NonNull CustomTextView progressTextView, @NonNull LinearLayout rlTextScalingLayoutMain,
      @NonNull ScrollView rootViewId, @NonNull CustomSeekBar seekBarForScaling,
      @NonNull CustomTextView textScalingTV) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.headerLayout = headerLayout;
    this.longPressImage = longPressImage;
    this.longPressUrlTxt = longPressUrlTxt;
    this.okayBtn = okayBtn;
    this.progressTextView = progressTextView;
    this.rlTextScalingLayoutMain = rlTextScalingLayoutMain;
    this.rootViewId = rootViewId;
    this.seekBarForScaling = seekBarForScaling;
    this.textScalingTV = textScalingTV;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SeekbarTextScalingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are derived for the ScrollView root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeekbarTextScalingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is not forwarded to inflate. Attachment is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.seekbar_text_scalling_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeekbarTextScalingBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      // The children of rootView are searched, not rootView itself. A root that is not a ViewGroup
      // makes every lookup return null, so the error would name cancel_btn.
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

      id = R.id.progressTextView;
      CustomTextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.rlTextScalingLayoutMain_1001;
      LinearLayout rlTextScalingLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (rlTextScalingLayoutMain == null) {
        break missingId;
      }

      // The root is cast between lookups. A ViewGroup root of another type fails here with
      // ClassCastException after seven lookups have already succeeded.
      ScrollView rootViewId = (ScrollView) rootView;

      id = R.id.seekBarForScaling;
      CustomSeekBar seekBarForScaling = ViewBindings.findChildViewById(rootView, id);
      if (seekBarForScaling == null) {
        break missingId;
      }

      id = R.id.textScalingTV;
      CustomTextView textScalingTV = ViewBindings.findChildViewById(rootView, id);
      if (textScalingTV == null) {
        break missingId;
      }

      return new SeekbarTextScalingBinding((ScrollView) rootView, cancelBtn, headerLayout,
          longPressImage, longPressUrlTxt, okayBtn, progressTextView, rlTextScalingLayoutMain,
          rootViewId, seekBarForScaling, textScalingTV);
    }
    // For example, if only textScalingTV is absent, every earlier lookup passes, id ends as
    // R.id.textScalingTV, and the message carries its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
