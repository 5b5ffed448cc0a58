/*
 * Binds the login screen layout: username and password input layouts, a sign-in button, logo and
 * error image, error text, a version view and several container layouts. The inflate overloads
 * build the tree and call bind. bind looks up twelve ids in a fixed order and either constructs
 * the binding or throws for the first one it cannot find. Unlike the other bindings here, there is
 * no second root field; the RelativeLayout root is reachable only through getRoot.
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
import net.quaritor.surf.ui.customwidget.CustomButton;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.views.CustomTextInputLayout;
import net.quaritor.surf.ui.views.VersionView;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so the bottom layout may be any view class without causing a cast
   * failure.
   */
  @NonNull
  public final View bottomLayout;

  @NonNull
  public final CustomButton btnSignIn;

  @NonNull
  public final CustomTextInputLayout cilPassword;

  @NonNull
  public final CustomTextInputLayout cilUsername;

  @NonNull
  public final ImageView erroImage;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final CustomTextView loginError;

  @NonNull
  public final LinearLayout parentLayout;

  /**
   * A LinearLayout child found by id, separate from the RelativeLayout root that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LinearLayout userAuthLayout;

  @NonNull
  public final VersionView versionView;

  private LoginBinding(@NonNull RelativeLayout rootView, @NonNull View bottomLayout,
      @NonNull CustomButton btnSignIn, @NonNull CustomTextInputLayout cilPassword,
      @NonNull CustomTextInputLayout cilUsername, @NonNull ImageView erroImage,
      @NonNull ImageView ivLogo, @NonNull CustomTextView loginError,
      @NonNull LinearLayout parentLayout, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout titleLayout, @NonNull LinearLayout userAuthLayout,
      @NonNull VersionView versionView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnSignIn = btnSignIn;
    this.cilPassword = cilPassword;
    this.cilUsername = cilUsername;
    this.erroImage = erroImage;
    this.ivLogo = ivLogo;
    this.loginError = loginError;
    this.parentLayout = parentLayout;
    this.rootLayout = rootLayout;
    this.titleLayout = titleLayout;
    this.userAuthLayout = userAuthLayout;
    this.versionView = versionView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.login_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.bottomLayout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnSignIn;
      // Cast to CustomButton on assignment, so a plain Button with this id throws
      // ClassCastException instead of being reported as missing.
      CustomButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.cil_password;
      // Both text input layouts must be of the CustomTextInputLayout class, since each lookup is
      // cast to it.
      CustomTextInputLayout cilPassword = ViewBindings.findChildViewById(rootView, id);
      if (cilPassword == null) {
        break missingId;
      }

      id = R.id.cil_username;
      CustomTextInputLayout cilUsername = ViewBindings.findChildViewById(rootView, id);
      if (cilUsername == null) {
        break missingId;
      }

      id = R.id.erro_image;
      ImageView erroImage = ViewBindings.findChildViewById(rootView, id);
      if (erroImage == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.login_error;
      CustomTextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      id = R.id.parent_layout;
      LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.user_auth_layout;
      LinearLayout userAuthLayout = ViewBindings.findChildViewById(rootView, id);
      if (userAuthLayout == null) {
        break missingId;
      }

      id = R.id.versionView;
      // The last lookup; after it passes, all twelve views are known to be present with the
      // expected classes.
      VersionView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a RelativeLayout
      // passes all the checks and then fails with ClassCastException.
      return new LoginBinding((RelativeLayout) rootView, bottomLayout, btnSignIn, cilPassword,
          cilUsername, erroImage, ivLogo, loginError, parentLayout, rootLayout, titleLayout,
          userAuthLayout, versionView);
    }
    // id holds the lookup that was null at the break; for example, a layout without cil_password
    // yields a message naming that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
