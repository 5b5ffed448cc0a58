/*
 * Binds the custom_search_list_view_row layout, whose root is a LinearLayout, to typed references
 * for two images, a RelativeLayout and a CustomTextView. Both inflate overloads end in bind, and
 * callers holding an already inflated root can call bind directly. bind resolves every child by id
 * before the constructor runs, so a returned instance always holds non-null references. A missing
 * child surfaces as a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class CustomSearchListViewRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView editImage;

  /**
   * Same object as rootView; bind fills it by casting the root rather than searching its children.
   */
  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final RelativeLayout rlAutoCompleteAddressBar;

  @NonNull
  public final CustomTextView textViewItem;

  @NonNull
  public final ImageView typeOfSearch;

  private CustomSearchListViewRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView editImage, @NonNull LinearLayout rowLayout,
      @NonNull RelativeLayout rlAutoCompleteAddressBar, @NonNull CustomTextView textViewItem,
      @NonNull ImageView typeOfSearch) {
    this.rootView = rootView;
    this.editImage = editImage;
    this.rowLayout = rowLayout;
    this.rlAutoCompleteAddressBar = rlAutoCompleteAddressBar;
    this.textViewItem = textViewItem;
    this.typeOfSearch = typeOfSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSearchListViewRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSearchListViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here; parent only supplies layout params, and attachment
    // happens through addView below, which throws when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.custom_search_list_view_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSearchListViewRowBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.editImage;
      ImageView editImage = ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }

      // A ViewGroup root of another type fails here with ClassCastException, after the editImage
      // lookup has already succeeded.
      LinearLayout rowLayout = (LinearLayout) rootView;

      id = R.id.rl_auto_complete_address_bar;
      RelativeLayout rlAutoCompleteAddressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlAutoCompleteAddressBar == null) {
        break missingId;
      }

      id = R.id.textViewItem;
      CustomTextView textViewItem = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem == null) {
        break missingId;
      }

      id = R.id.typeOfSearch;
      ImageView typeOfSearch = ViewBindings.findChildViewById(rootView, id);
      if (typeOfSearch == null) {
        break missingId;
      }

      return new CustomSearchListViewRowBinding((LinearLayout) rootView, editImage, rowLayout,
          rlAutoCompleteAddressBar, textViewItem, typeOfSearch);
    }
    // Reached only through a break, so id still holds the constant of the lookup that failed, such
    // as R.id.editImage. getResourceName turns that constant into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
