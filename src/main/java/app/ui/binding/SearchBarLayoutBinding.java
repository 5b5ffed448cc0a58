/*
 * Binds the search_bar_layout layout: a RelativeLayout root holding a required EditText and a
 * required ImageView. inflate builds the tree and calls bind, which finds both children by id and
 * returns the binding, or throws naming the first one missing. The root is also exposed as the
 * public rootLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;

public final class SearchBarLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clearSearchLocal;

  @NonNull
  public final EditText searchBarLocal;

  /**
   * Same object as rootView, obtained by a cast in bind rather than by a child lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private SearchBarLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView clearSearchLocal, @NonNull EditText searchBarLocal,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.clearSearchLocal = clearSearchLocal;
    this.searchBarLocal = searchBarLocal;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params for that
    // parent. attachToParent true then requires parent to be non-null for addView.
    View root = inflater.inflate(R.layout.search_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.clear_search_local;
      // A view with this id that is not an ImageView fails the implicit cast with
      // ClassCastException instead of being reported as missing.
      ImageView clearSearchLocal = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchLocal == null) {
        break missingId;
      }

      id = R.id.search_bar_local;
      EditText searchBarLocal = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLocal == null) {
        break missingId;
      }

      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new SearchBarLayoutBinding((RelativeLayout) rootView, clearSearchLocal, searchBarLocal,
          rootLayout);
    }
    // If clear_search_local is missing, search_bar_local is never looked up and the message names
    // only the former.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
