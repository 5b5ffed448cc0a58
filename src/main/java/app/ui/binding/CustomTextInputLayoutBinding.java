/*
 * Holds typed references to the four children of a text-input layout: an edit field, a floating
 * label, an error text and a bottom line, all under a LinearLayout root. Both inflate methods end
 * in bind, and a caller can also pass an already inflated root straight to bind. bind looks each
 * child up once, so later access through the final fields needs no further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class CustomTextInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final EditText mainText;

  @NonNull
  public final CustomTextView tvError;

  @NonNull
  public final CustomTextView tvFloatingText;

  private CustomTextInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomLine, @NonNull EditText mainText, @NonNull CustomTextView tvError,
      @NonNull CustomTextView tvFloatingText) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.mainText = mainText;
    this.tvError = tvError;
    this.tvFloatingText = tvFloatingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is returned detached and gets no layout params from a parent,
    // so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is what bind needs; the parent still supplies layout params. The root is then attached
    // by hand, and a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.custom_text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTextInputLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.main_text;
      EditText mainText = ViewBindings.findChildViewById(rootView, id);
      if (mainText == null) {
        break missingId;
      }

      id = R.id.tv_error;
      CustomTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_floating_text;
      CustomTextView tvFloatingText = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatingText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; if the root is not a LinearLayout, the cast
      // throws ClassCastException.
      return new CustomTextInputLayoutBinding((LinearLayout) rootView, bottomLine, mainText,
          tvError, tvFloatingText);
    }
    // Only a break gets here, and id still holds the id whose lookup failed. For example, with
    // both tv_error and tv_floating_text absent, tv_error is checked first, so the message names a
    // resource ending in id/tv_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
