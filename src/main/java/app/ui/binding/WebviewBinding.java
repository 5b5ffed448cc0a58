/*
 * Wraps a layout that holds a WebView and a Button under a RelativeLayout root. inflate creates
 * the tree from the webview layout and passes it to bind, which requires both children. bind
 * checks the WebView first, so if both are absent the exception names webView1.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

/**
 * This class provides a web view with a button.
 */
public final class WebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final Button webViewButton;

  private WebviewBinding(@NonNull RelativeLayout rootView, @NonNull WebView webView,
      @NonNull Button webViewButton) {
    this.rootView = rootView;
    this.webView = webView;
    this.webViewButton = webViewButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives only layout params because attach is false; addView then attaches, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewBinding bind(@NonNull View rootView) {
    // Keeps the id being searched so that a failure can name it.
    int id;
    missingId: {
      id = R.id.webView1;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.web_view_btn;
      Button webViewButton = ViewBindings.findChildViewById(rootView, id);
      if (webViewButton == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new WebviewBinding((RelativeLayout) rootView, webView, webViewButton);
    }
    // If webView1 is found but web_view_btn is not, the message carries web_view_btn's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
