/*
 * Wraps the custom_pref layout so callers reach its LinearLayout root and its summary and title
 * text views as typed fields instead of searching for them. Both inflate overloads create the view
 * tree and hand it to bind, which can also be called on a view inflated elsewhere. bind resolves
 * the two children and either returns a finished binding or throws naming the first id it could
 * not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class CustomPrefBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView summary;

  @NonNull
  public final CustomTextView title;

  private CustomPrefBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView summary,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPrefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can give the root layout params
    // for that parent without adding it. Attaching happens below, so attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.custom_pref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPrefBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = android.R.id.summary;
      CustomTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException instead of
      // the missing-view error.
      return new CustomPrefBinding((LinearLayout) rootView, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
