/*
 * Wraps the layout with a single WebView under a LinearLayout root. inflate inflates
 * layout_cp_auth and calls bind, which requires the WebView and throws a NullPointerException
 * naming its id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

/**
 * This class provides the captive network authentication layout.
 */
public final class LayoutCpAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webViewCaptiveNetwork;

  private LayoutCpAuthBinding(@NonNull LinearLayout rootView,
      @NonNull WebView webViewCaptiveNetwork) {
    this.rootView = rootView;
    this.webViewCaptiveNetwork = webViewCaptiveNetwork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCpAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCpAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching is left to addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_cp_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCpAuthBinding bind(@NonNull View rootView) {
    // With one required view, a break can only leave this holding webViewCaptiveNetwork's id.
    int id;
    missingId: {
      id = R.id.webViewCaptiveNetwork;
      WebView webViewCaptiveNetwork = ViewBindings.findChildViewById(rootView, id);
      if (webViewCaptiveNetwork == null) {
        break missingId;
      }

      // The root is cast, not checked, so a different top element type fails with
      // ClassCastException.
      return new LayoutCpAuthBinding((LinearLayout) rootView, webViewCaptiveNetwork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
