/*
 * Wraps the views of the bookmark-folder dialog layout: a header, an item list and a folder
 * caption inside a RelativeLayout root. inflate creates the tree from dialog_bookmark_folder_home
 * and passes it to bind, which checks four required children in order and stores them in final
 * fields. A caller that already has an inflated tree can call bind directly. Construction stops
 * with a NullPointerException naming the first child id that cannot be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

/**
 * This class provides a dialog for the bookmarks folder.
 */
public final class DialogBookmarkFolderHomeBinding implements ViewBinding {
  /**
   * Holds the root passed to bind; it is returned by getRoot and is not one of the four looked-up
   * children.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final CustomTextView myFolderText;

  private DialogBookmarkFolderHomeBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout headerLayout, @NonNull RecyclerView itemList,
      @NonNull RelativeLayout parentLayout, @NonNull CustomTextView myFolderText) {
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.itemList = itemList;
    this.parentLayout = parentLayout;
    this.myFolderText = myFolderText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogBookmarkFolderHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookmarkFolderHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here because attach is false; attaching happens next
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bookmark_folder_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookmarkFolderHomeBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that the failure path after the block knows which view
    // was missing.
    int id;
    missingId: {
      id = R.id.headerlayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.parentlayout;
      RelativeLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.textMyfolder;
      CustomTextView myFolderText = ViewBindings.findChildViewById(rootView, id);
      if (myFolderText == null) {
        break missingId;
      }

      // The root is cast, not searched for. If it is not a RelativeLayout this throws
      // ClassCastException instead of the missing-view exception.
      return new DialogBookmarkFolderHomeBinding((RelativeLayout) rootView, headerLayout, itemList,
          parentLayout, myFolderText);
    }
    // Reached only by a break. For example, if headerlayout and itemList are found but
    // parentlayout is not, the message names parentlayout and textMyfolder is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
