/*
 * Binds the sign-in screen's views: a sign-in button, an error panel and its text, a logo frame
 * and image, a parent linear layout, a version view and the RelativeLayout root. inflate loads the
 * layout and hands its root to bind. bind checks seven children in a fixed order and fails on the
 * first one absent. Callers keep the binding while the view tree lives and reach the views through
 * its final fields instead of repeated findViewById calls.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomButton;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.views.VersionView;

public final class IdpLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomButton idpLoginLayoutButtonSignIn;

  @NonNull
  public final CustomTextView idpLoginLayoutErrorTextView;

  @NonNull
  public final LinearLayoutCompat idpLoginLayoutErrorView;

  @NonNull
  public final FrameLayout idpLoginLayoutFlSurfLogo;

  @NonNull
  public final ImageView idpLoginLayoutIvSurfLogo;

  @NonNull
  public final LinearLayout idpLoginLayoutParentLayout;

  /**
   * Not a separate child: it is assigned from the root cast, so it is the same object that
   * getRoot() returns.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final VersionView versionView;

  private IdpLoginLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomButton idpLoginLayoutButtonSignIn,
      @NonNull CustomTextView idpLoginLayoutErrorTextView,
      @NonNull LinearLayoutCompat idpLoginLayoutErrorView,
      @NonNull FrameLayout idpLoginLayoutFlSurfLogo, @NonNull ImageView idpLoginLayoutIvSurfLogo,
      @NonNull LinearLayout idpLoginLayoutParentLayout,
      @NonNull RelativeLayout rootContainer, @NonNull VersionView versionView) {
    this.rootView = rootView;
    this.idpLoginLayoutButtonSignIn = idpLoginLayoutButtonSignIn;
    this.idpLoginLayoutErrorTextView = idpLoginLayoutErrorTextView;
    this.idpLoginLayoutErrorView = idpLoginLayoutErrorView;
    this.idpLoginLayoutFlSurfLogo = idpLoginLayoutFlSurfLogo;
    this.idpLoginLayoutIvSurfLogo = idpLoginLayoutIvSurfLogo;
    this.idpLoginLayoutParentLayout = idpLoginLayoutParentLayout;
    this.rootContainer = rootContainer;
    this.versionView = versionView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdpLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and nothing attached, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdpLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root rather than the parent, while
    // the parent still supplies layout params.
    View root = inflater.inflate(R.layout.idp_login_layout, parent, false);
    // Attaching happens only after inflation; a true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdpLoginLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.idpLoginLayoutButtonSignIn;
      CustomButton idpLoginLayoutButtonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (idpLoginLayoutButtonSignIn == null) {
        break missingId;
      }

      id = R.id.idpLoginLayoutErrorTextView;
      CustomTextView idpLoginLayoutErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (idpLoginLayoutErrorTextView == null) {
        break missingId;
      }

      id = R.id.idpLoginLayoutErrorView;
      LinearLayoutCompat idpLoginLayoutErrorView = ViewBindings.findChildViewById(rootView, id);
      if (idpLoginLayoutErrorView == null) {
        break missingId;
      }

      id = R.id.idpLoginLayoutFlSurfLogo;
      FrameLayout idpLoginLayoutFlSurfLogo = ViewBindings.findChildViewById(rootView, id);
      if (idpLoginLayoutFlSurfLogo == null) {
        break missingId;
      }

      id = R.id.idpLoginLayoutIvSurfLogo;
      ImageView idpLoginLayoutIvSurfLogo = ViewBindings.findChildViewById(rootView, id);
      if (idpLoginLayoutIvSurfLogo == null) {
        break missingId;
      }

      id = R.id.idpLoginLayoutParentLayout;
      LinearLayout idpLoginLayoutParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (idpLoginLayoutParentLayout == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup, so rootContainer and rootView are the
      // same RelativeLayout. A root of any other type throws ClassCastException here, before
      // versionView is even checked.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.versionView;
      VersionView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      return new IdpLoginLayoutBinding((RelativeLayout) rootView, idpLoginLayoutButtonSignIn,
          idpLoginLayoutErrorTextView, idpLoginLayoutErrorView, idpLoginLayoutFlSurfLogo,
          idpLoginLayoutIvSurfLogo, idpLoginLayoutParentLayout, rootContainer, versionView);
    }
    // id is the last id assigned before the break, which is exactly the missing one. For example,
    // with both the logo image and versionView absent, the message names idpLoginLayoutIvSurfLogo,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
