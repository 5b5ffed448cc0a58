/*
 * Binds a warning dialog: title and message texts, OK and cancel texts, a do-not-show-again check
 * box with its surrounding layout, and a header with an image and URL text, under a RelativeLayout
 * root. inflate builds the tree, and bind resolves nine children in the order of the fields,
 * stopping at the first missing one. rootMessageView is not a child but the root itself, so the
 * ten public fields come from nine lookups plus the root.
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

public final class InvalidSslWarningDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView cancelBtn;

  /**
   * Bound together with its surrounding layout field; both ids must be present, or bind fails.
   */
  @NonNull
  public final CustomCheckBox cbDoNotShowMessageAgain;

  @NonNull
  public final RelativeLayout cbDoNotShowMessageAgainLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * Looked up by the id longPressImage_100009, the same id that the long-press dialog binding uses
   * from the same R class.
   */
  @NonNull
  public final ImageView longPressImage100009;

  @NonNull
  public final CustomTextView longPressUrlTxt100009;

  @NonNull
  public final CustomTextView okayBtn;

  @NonNull
  public final RelativeLayout rootMessageView;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final CustomTextView tvMsg;

  private InvalidSslWarningDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView cancelBtn, @NonNull CustomCheckBox cbDoNotShowMessageAgain,
      @NonNull RelativeLayout cbDoNotShowMessageAgainLayout,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView longPressImage100009,
      @NonNull CustomTextView longPressUrlTxt100009, @NonNull CustomTextView okayBtn,
      @NonNull RelativeLayout rootMessageView, @NonNull CustomTextView titleText,
      @NonNull CustomTextView tvMsg) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cbDoNotShowMessageAgain = cbDoNotShowMessageAgain;
    this.cbDoNotShowMessageAgainLayout = cbDoNotShowMessageAgainLayout;
    this.headerLayout = headerLayout;
    this.longPressImage100009 = longPressImage100009;
    this.longPressUrlTxt100009 = longPressUrlTxt100009;
    this.okayBtn = okayBtn;
    this.rootMessageView = rootMessageView;
    this.titleText = titleText;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvalidSslWarningDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvalidSslWarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the returned view is the dialog's own root; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.invalid_ssl_warning_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvalidSslWarningDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      CustomTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cbDoNotShowMessageAgain;
      CustomCheckBox cbDoNotShowMessageAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbDoNotShowMessageAgain == null) {
        break missingId;
      }

      id = R.id.cbDoNotShowMessageAgainLayout;
      RelativeLayout cbDoNotShowMessageAgainLayout = ViewBindings.findChildViewById(rootView, id);
      if (cbDoNotShowMessageAgainLayout == null) {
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

      // rootMessageView is taken by cast instead of lookup, and the cast sits between lookups. A
      // wrong root type therefore throws ClassCastException before titleText and tvMsg are
      // checked.
      RelativeLayout rootMessageView = (RelativeLayout) rootView;

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      CustomTextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts refer to the same object, so rootView and
      // rootMessageView are identical.
      return new InvalidSslWarningDialogBinding((RelativeLayout) rootView, cancelBtn,
          cbDoNotShowMessageAgain, cbDoNotShowMessageAgainLayout, headerLayout,
          longPressImage100009, longPressUrlTxt100009, okayBtn, rootMessageView, titleText, tvMsg);
    }
    // For example, if okay_btn and tvMsg are both missing, okay_btn is checked first, so only
    // okay_btn is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
