/*
 * Binds the error_activity layout to typed fields. Inflating the layout leads to bind, which
 * resolves twelve child views by id in a fixed order. Bind either returns a holder with all twelve
 * set or throws a NullPointerException naming the first id it could not find. The root is kept
 * separately as a LinearLayout and returned by getRoot. Callers use the public fields directly;
 * the class holds no state beyond these references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomButton;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.views.VersionView;

/**
 * Only bind creates instances through the private constructor, so code holding a binding can rely
 * on every field being non-null.
 */
public final class ErrorActivityBinding implements ViewBinding {
  /**
   * The inflated root; it is never looked up by id, only cast from the view given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout authentication;

  @NonNull
  public final CustomTextView authenticationMessage;

  @NonNull
  public final CustomButton btnAppPermission;

  @NonNull
  public final CustomButton closeAppButton;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout layoutAuthMessageMain;

  @NonNull
  public final LinearLayout layoutPermissionsList;

  @NonNull
  public final LinearLayout layoutPermissionsMain;

  @NonNull
  public final ProgressBar logoutProgress;

  @NonNull
  public final LinearLayout mainFrame;

  @NonNull
  public final CustomTextView permissionsMessage;

  @NonNull
  public final VersionView versionView;

  /**
   * Receives the views in the same order bind looks them up; only bind calls it.
   */
  private ErrorActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout authentication, @NonNull CustomTextView authenticationMessage,
      @NonNull CustomButton btnAppPermission, @NonNull CustomButton closeAppButton,
      @NonNull ImageView ivLogo, @NonNull LinearLayout layoutAuthMessageMain,
      @NonNull LinearLayout layoutPermissionsList, @NonNull LinearLayout layoutPermissionsMain,
      @NonNull ProgressBar logoutProgress, @NonNull LinearLayout mainFrame,
      @NonNull CustomTextView permissionsMessage, @NonNull VersionView versionView) {
    this.rootView = rootView;
    this.authentication = authentication;
    this.authenticationMessage = authenticationMessage;
    this.btnAppPermission = btnAppPermission;
    this.closeAppButton = closeAppButton;
    this.ivLogo = ivLogo;
    this.layoutAuthMessageMain = layoutAuthMessageMain;
    this.layoutPermissionsList = layoutPermissionsList;
    this.layoutPermissionsMain = layoutPermissionsMain;
    this.logoutProgress = logoutProgress;
    this.mainFrame = mainFrame;
    this.permissionsMessage = permissionsMessage;
    this.versionView = versionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so the returned view is the layout root, not the parent. The
    // parent, if any, is used only to build the root's layout params.
    View root = inflater.inflate(R.layout.error_activity, parent, false);
    // A true flag with a null parent fails at addView, so callers must pass a parent whenever they
    // ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required id missing from the inflated layout surfaces here as the exception thrown by
    // bind.
    return bind(root);
  }

  @NonNull
  public static ErrorActivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Every lookup follows the same pattern: set id, search, and break on null. On any failure, id
    // names the view that was missing.
    missingId: {
      // findChildViewById searches the subtrees of the root's children in child order, not the
      // root itself. A root that is not a ViewGroup finds nothing and fails on this first id.
      id = R.id.authentication;
      LinearLayout authentication = ViewBindings.findChildViewById(rootView, id);
      if (authentication == null) {
        break missingId;
      }

      id = R.id.authenticationMessage;
      CustomTextView authenticationMessage = ViewBindings.findChildViewById(rootView, id);
      if (authenticationMessage == null) {
        break missingId;
      }

      id = R.id.btnAppPermission;
      CustomButton btnAppPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnAppPermission == null) {
        break missingId;
      }

      id = R.id.closeAppButton;
      CustomButton closeAppButton = ViewBindings.findChildViewById(rootView, id);
      if (closeAppButton == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.layoutAuthMessageMain;
      LinearLayout layoutAuthMessageMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuthMessageMain == null) {
        break missingId;
      }

      id = R.id.layoutPermissionsList;
      LinearLayout layoutPermissionsList = ViewBindings.findChildViewById(rootView, id);
      if (layoutPermissionsList == null) {
        break missingId;
      }

      id = R.id.layoutPermissionsMain;
      LinearLayout layoutPermissionsMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutPermissionsMain == null) {
        break missingId;
      }

      // The logout_progress id appears in the field as logoutProgress, so searching by field name
      // misses the id.
      id = R.id.logout_progress;
      ProgressBar logoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (logoutProgress == null) {
        break missingId;
      }

      id = R.id.main_frame;
      LinearLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.permissionsMessage;
      CustomTextView permissionsMessage = ViewBindings.findChildViewById(rootView, id);
      if (permissionsMessage == null) {
        break missingId;
      }

      id = R.id.versionView;
      VersionView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      // The root is cast only here. A root that is not a LinearLayout throws ClassCastException
      // after all twelve lookups have succeeded.
      return new ErrorActivityBinding((LinearLayout) rootView, authentication,
          authenticationMessage, btnAppPermission, closeAppButton, ivLogo, layoutAuthMessageMain,
          layoutPermissionsList, layoutPermissionsMain, logoutProgress, mainFrame,
          permissionsMessage, versionView);
    }
    // Runs only after a break. The resource name of the failed id is appended to the fixed message
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
