/*
 * Wraps a loading dialog layout that has a header title and a loading text under a LinearLayout
 * root. Both inflate overloads inflate dialog_common_loading and then call bind. bind requires
 * both text views and otherwise throws a NullPointerException naming the first one it could not
 * find.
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

/**
 * This class provides a loading dialog view.
 */
public final class DialogCommonLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView contentLoadingText;

  @NonNull
  public final CustomTextView headerTitle;

  /**
   * Private, so instances come only from bind, after every required view has been checked as
   * non-null.
   */
  private DialogCommonLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView contentLoadingText, @NonNull CustomTextView headerTitle) {
    this.rootView = rootView;
    this.contentLoadingText = contentLoadingText;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller adds the root to a container later if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflate call so that the parent gives only layout params. An
    // attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_common_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonLoadingBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, on failure, it holds the id whose view was not found.
    int id;
    missingId: {
      id = R.id.contentLoadingText;
      CustomTextView contentLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (contentLoadingText == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      CustomTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // rootView is cast without a lookup, so its type must match the layout's top element or a
      // ClassCastException is thrown.
      return new DialogCommonLoadingBinding((LinearLayout) rootView, contentLoadingText,
          headerTitle);
    }
    // Turns the failed id into its resource name; if headerTitle alone is missing, only that name
    // appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
