/*
 * Wraps the inflated clear-home alert layout and exposes eight of its views as final public
 * fields, resolved once when the binding is built. Both inflate overloads funnel into bind, which
 * looks up each view by id. It then either calls the private constructor or throws, naming the
 * first id it could not find. After that, callers read the fields directly, and getRoot returns
 * the same RelativeLayout object that rootView1 also holds.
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
import net.quaritor.surf.ui.customwidget.CustomCheckBox;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class ClearHomeAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final CustomCheckBox checkBox;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView longPressImage;

  @NonNull
  public final CustomTextView longPressUrlTxt;

  @NonNull
  public final CustomTextView okayBtn;

  /**
   * Holds the same object as rootView, so changes made through this field and through getRoot
   * affect one view.
   */
  @NonNull
  public final RelativeLayout rootView1;

  @NonNull
  public final CustomTextView titleText;

  private ClearHomeAlertBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView cancelBtn,
      @NonNull CustomCheckBox checkBox, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView longPressImage, @NonNull CustomTextView longPressUrlTxt,
      @NonNull CustomTextView okayBtn, @NonNull RelativeLayout rootView1,
      @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.checkBox = checkBox;
    this.headerLayout = headerLayout;
    this.longPressImage = longPressImage;
    this.longPressUrlTxt = longPressUrlTxt;
    this.okayBtn = okayBtn;
    this.rootView1 = rootView1;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClearHomeAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClearHomeAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent without
    // adding the view; attaching is done by hand below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.clear_home_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClearHomeAlertBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      // The generic lookup is cast to CustomTextView on assignment, so a view with this id but
      // another class throws ClassCastException rather than breaking out.
      CustomTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      CustomCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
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

      // This cast comes before the titleText lookup, so a root that is not a RelativeLayout fails
      // here with ClassCastException even when titleText is also missing.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ClearHomeAlertBinding((RelativeLayout) rootView, cancelBtn, checkBox, headerLayout,
          longPressImage, longPressUrlTxt, okayBtn, rootView1, titleText);
    }
    // Reached only through a break, with id still set to the view that came back null; for
    // example, a missing okay_btn leaves id at R.id.okay_btn and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
