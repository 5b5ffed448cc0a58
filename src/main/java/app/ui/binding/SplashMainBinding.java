/*
 * Binds the splash screen: a logo frame and two images, a loading text view, an error scroll view
 * with a details text, and two version views, under a FrameLayout root. inflate loads the layout,
 * and bind resolves eight children in order before building the binding. Two fields are easy to
 * confuse: pbLoading is the root frame itself, while pbLoading1 is the child whose id is
 * pbLoading.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.views.LoadingTextView;
import net.quaritor.surf.ui.views.VersionView;

public final class SplashMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView errMsgDetailsTextView;

  @NonNull
  public final ScrollView errorView;

  @NonNull
  public final FrameLayout flSplashLogo;

  @NonNull
  public final ImageView ivFilledLogo;

  @NonNull
  public final ImageView ivSplashLogo;

  /**
   * Not filled by a lookup: it is set from the root cast, so it is the same object as getRoot().
   */
  @NonNull
  public final FrameLayout pbLoading;

  /**
   * This is the view found by R.id.pbLoading; use this field, not pbLoading, to reach the loading
   * text.
   */
  @NonNull
  public final LoadingTextView pbLoading1;

  @NonNull
  public final VersionView versionView;

  /**
   * Two separate version views are bound; both ids must exist, or bind fails.
   */
  @NonNull
  public final VersionView versionViewSplash;

  private SplashMainBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView errMsgDetailsTextView, @NonNull ScrollView errorView,
      @NonNull FrameLayout flSplashLogo, @NonNull ImageView ivFilledLogo,
      @NonNull ImageView ivSplashLogo, @NonNull FrameLayout pbLoading,
      @NonNull LoadingTextView pbLoading1, @NonNull VersionView versionView,
      @NonNull VersionView versionViewSplash) {
    this.rootView = rootView;
    this.errMsgDetailsTextView = errMsgDetailsTextView;
    this.errorView = errorView;
    this.flSplashLogo = flSplashLogo;
    this.ivFilledLogo = ivFilledLogo;
    this.ivSplashLogo = ivSplashLogo;
    this.pbLoading = pbLoading;
    this.pbLoading1 = pbLoading1;
    this.versionView = versionView;
    this.versionViewSplash = versionViewSplash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the splash root itself; attaching below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.splash_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.errMsgDetailsTextView;
      CustomTextView errMsgDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (errMsgDetailsTextView == null) {
        break missingId;
      }

      id = R.id.errorView;
      ScrollView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.flSplashLogo;
      FrameLayout flSplashLogo = ViewBindings.findChildViewById(rootView, id);
      if (flSplashLogo == null) {
        break missingId;
      }

      id = R.id.ivFilledLogo;
      ImageView ivFilledLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivFilledLogo == null) {
        break missingId;
      }

      id = R.id.ivSplashLogo;
      ImageView ivSplashLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashLogo == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a FrameLayout throws
      // ClassCastException before the pbLoading child, versionView and versionViewSplash are
      // checked.
      FrameLayout pbLoading = (FrameLayout) rootView;

      id = R.id.pbLoading;
      // The name pbLoading is already used for the root, so this child, found by the id pbLoading,
      // is stored under pbLoading1.
      LoadingTextView pbLoading1 = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading1 == null) {
        break missingId;
      }

      id = R.id.versionView;
      VersionView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      id = R.id.versionViewSplash;
      VersionView versionViewSplash = ViewBindings.findChildViewById(rootView, id);
      if (versionViewSplash == null) {
        break missingId;
      }

      return new SplashMainBinding((FrameLayout) rootView, errMsgDetailsTextView, errorView,
          flSplashLogo, ivFilledLogo, ivSplashLogo, pbLoading, pbLoading1, versionView,
          versionViewSplash);
    }
    // id is the id of the first failed lookup. For example, with errorView and versionViewSplash
    // both absent, errorView is checked first, so the message names errorView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
