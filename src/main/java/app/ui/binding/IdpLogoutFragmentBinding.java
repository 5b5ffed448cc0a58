/*
 * Binds the logout page's views: a close button, a progress bar and a WebView inside a
 * ConstraintLayout root. inflate loads the layout and passes the root to bind. bind looks up the
 * three children in order and builds the binding only when all three are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;

public final class IdpLogoutFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCloseIdpLogoutPage;

  @NonNull
  public final ProgressBar idpLogoutPageProgressBar;

  @NonNull
  public final WebView idpLogoutWebview;

  private IdpLogoutFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCloseIdpLogoutPage, @NonNull ProgressBar idpLogoutPageProgressBar,
      @NonNull WebView idpLogoutWebview) {
    this.rootView = rootView;
    this.btnCloseIdpLogoutPage = btnCloseIdpLogoutPage;
    this.idpLogoutPageProgressBar = idpLogoutPageProgressBar;
    this.idpLogoutWebview = idpLogoutWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdpLogoutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdpLogoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the returned view is the layout root itself; attaching is done
    // below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.idp_logout_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdpLogoutFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnCloseIdpLogoutPage;
      Button btnCloseIdpLogoutPage = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseIdpLogoutPage == null) {
        break missingId;
      }

      id = R.id.idpLogoutPageProgressBar;
      ProgressBar idpLogoutPageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (idpLogoutPageProgressBar == null) {
        break missingId;
      }

      id = R.id.idpLogoutWebview;
      WebView idpLogoutWebview = ViewBindings.findChildViewById(rootView, id);
      if (idpLogoutWebview == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a missing child is reported
      // before a wrong root type could raise ClassCastException.
      return new IdpLogoutFragmentBinding((ConstraintLayout) rootView, btnCloseIdpLogoutPage,
          idpLogoutPageProgressBar, idpLogoutWebview);
    }
    // id holds the id of the failed lookup, and getResourceName turns it into a readable
    // package:type/entry name for the message, such as one ending in id/idpLogoutWebview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
