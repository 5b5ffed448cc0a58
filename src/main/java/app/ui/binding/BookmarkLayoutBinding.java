/*
 * Binds the bookmark layout, exposing its LinearLayout root, a TextView and a
 * StickyListHeadersListView as final fields. inflate builds the tree and passes it to bind. bind
 * looks up both children in order and throws a NullPointerException naming the first id it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.stickyheaderforhistory.StickyListHeadersListView;

public final class BookmarkLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookmarkEmptyText;

  @NonNull
  public final StickyListHeadersListView stickyListView;

  private BookmarkLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookmarkEmptyText,
      @NonNull StickyListHeadersListView stickyListView) {
    this.rootView = rootView;
    this.bookmarkEmptyText = bookmarkEmptyText;
    this.stickyListView = stickyListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. The root is attached afterwards through addView,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bookmark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.bookmarkEmptyText;
      TextView bookmarkEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkEmptyText == null) {
        break missingId;
      }

      id = R.id.stickyListView;
      // The view with this id must be a StickyListHeadersListView or a subclass; any other type
      // makes the implicit cast from the generic lookup throw ClassCastException.
      StickyListHeadersListView stickyListView = ViewBindings.findChildViewById(rootView, id);
      if (stickyListView == null) {
        break missingId;
      }

      // Reached only when both children were found. The root must itself be a LinearLayout, or
      // this cast throws.
      return new BookmarkLayoutBinding((LinearLayout) rootView, bookmarkEmptyText, stickyListView);
    }
    // With both children absent, the message names R.id.bookmarkEmptyText, because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
