/*
 * Binds the idp_login_fragment layout, rooted in a ConstraintLayout, to a Button, a ProgressBar
 * and a WebView. Both inflate overloads end in bind, which requires all three children before it
 * constructs the binding. If any one is absent, bind throws a NullPointerException naming its id.
 * Nothing in this class loads content into the WebView or attaches listeners to the button.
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

public final class IdpLoginFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCloseIdpLoginPage;

  @NonNull
  public final ProgressBar idpLoginPageProgressBar;

  @NonNull
  public final WebView idpLoginWebview;

  private IdpLoginFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCloseIdpLoginPage, @NonNull ProgressBar idpLoginPageProgressBar,
      @NonNull WebView idpLoginWebview) {
    this.rootView = rootView;
    this.btnCloseIdpLoginPage = btnCloseIdpLoginPage;
    this.idpLoginPageProgressBar = idpLoginPageProgressBar;
    this.idpLoginWebview = idpLoginWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdpLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdpLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually after inflation, so attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.idp_login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdpLoginFragmentBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.btnCloseIdpLoginPage;
      Button btnCloseIdpLoginPage = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseIdpLoginPage == null) {
        break missingId;
      }

      id = R.id.idpLoginPageProgressBar;
      ProgressBar idpLoginPageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (idpLoginPageProgressBar == null) {
        break missingId;
      }

      id = R.id.idpLoginWebview;
      WebView idpLoginWebview = ViewBindings.findChildViewById(rootView, id);
      if (idpLoginWebview == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a ViewGroup root of another type
      // that still contains these children fails here with ClassCastException.
      return new IdpLoginFragmentBinding((ConstraintLayout) rootView, btnCloseIdpLoginPage,
          idpLoginPageProgressBar, idpLoginWebview);
    }
    // id names the lookup that broke out, for example R.id.idpLoginWebview when only the web view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
