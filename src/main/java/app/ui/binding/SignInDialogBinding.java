/*
 * Binds the sign-in dialog layout, a RelativeLayout root holding header views, a URL label and
 * image, username and password input layouts, a message text and cancel and okay buttons. inflate
 * always inflates detached, attaches only on request, and passes the root to bind. bind checks
 * each required id in turn and builds the binding only when all are found. If any is missing it
 * throws a NullPointerException with the resource name of the first one. The root also fills the
 * save field, so getRoot and save refer to one view.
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
import net.quaritor.surf.ui.views.CustomTextInputLayout;

/**
 * View binding for the dialog_sign_in layout.
 */
public final class SignInDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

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
   * Not a child: bind fills it with the root view itself, cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout save;

  /**
   * Input layout found under tilPassword. tilUserName below is found under its own id.
   */
  @NonNull
  public final CustomTextInputLayout tilPassword;

  @NonNull
  public final CustomTextInputLayout tilUserName;

  @NonNull
  public final RelativeLayout topLayoutHeader;

  /**
   * Text view found under the id web_msg.
   */
  @NonNull
  public final CustomTextView webMsg;

  private SignInDialogBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView cancelBtn,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView longPressImage,
      @NonNull CustomTextView longPressUrlTxt, @NonNull CustomTextView okayBtn,
      @NonNull RelativeLayout save, @NonNull CustomTextInputLayout tilPassword,
      @NonNull CustomTextInputLayout tilUserName, @NonNull RelativeLayout topLayoutHeader,
      @NonNull CustomTextView webMsg) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.headerLayout = headerLayout;
    this.longPressImage = longPressImage;
    this.longPressUrlTxt = longPressUrlTxt;
    this.okayBtn = okayBtn;
    this.save = save;
    this.tilPassword = tilPassword;
    this.tilUserName = tilUserName;
    this.topLayoutHeader = topLayoutHeader;
    this.webMsg = webMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching. When a parent is given it only sets layout params, and
    // the root is added to it below only if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookup order is cancel_btn, headerLayout, longPressImage_100009, longPressUrlTxt_100009,
    // okay_btn, tilPassword, tilUserName, top_layout_Header, then web_msg. The first id that
    // yields null decides the exception message.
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

      // Casting the root here means a non-RelativeLayout root throws ClassCastException before the
      // remaining four ids are checked.
      RelativeLayout save = (RelativeLayout) rootView;

      id = R.id.tilPassword;
      CustomTextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.tilUserName;
      CustomTextInputLayout tilUserName = ViewBindings.findChildViewById(rootView, id);
      if (tilUserName == null) {
        break missingId;
      }

      // Resource id top_layout_Header maps to the field topLayoutHeader. Only the Java name is
      // normalised, and the id keeps its mixed case.
      id = R.id.top_layout_Header;
      RelativeLayout topLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutHeader == null) {
        break missingId;
      }

      id = R.id.web_msg;
      CustomTextView webMsg = ViewBindings.findChildViewById(rootView, id);
      if (webMsg == null) {
        break missingId;
      }

      return new SignInDialogBinding((RelativeLayout) rootView, cancelBtn, headerLayout,
          longPressImage, longPressUrlTxt, okayBtn, save, tilPassword, tilUserName,
          topLayoutHeader, webMsg);
    }
    // id holds the last assigned value. For example, if everything up to tilUserName resolves but
    // top_layout_Header does not, the message names top_layout_Header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
