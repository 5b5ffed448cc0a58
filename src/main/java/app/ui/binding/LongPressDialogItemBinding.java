/*
 * Binds a single-item layout whose RelativeLayout root holds one CustomTextView. The inflate
 * overloads create the view and pass it to bind, which either builds the binding or throws when
 * that text view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class LongPressDialogItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView dialogText;

  private LongPressDialogItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView dialogText) {
    this.rootView = rootView;
    this.dialogText = dialogText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LongPressDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the item gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LongPressDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true adds the view by hand and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.longpressdailouge_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LongPressDialogItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the error.
    int id;
    missingId: {
      // The field is dialogText, but the view it binds has the id dialog_text_item.
      id = R.id.dialog_text_item;
      CustomTextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a root of another class throws
      // ClassCastException here rather than the missing-view error.
      return new LongPressDialogItemBinding((RelativeLayout) rootView, dialogText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
