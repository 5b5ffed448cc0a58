/*
 * Binds the downloads content layout, a FrameLayout root with a list holder, a RecyclerView and an
 * empty-state layout. Both inflate overloads inflate without attaching, optionally add the root to
 * the parent, and pass it to bind. bind searches for the three children in a fixed order. It
 * returns a binding only when all are found, otherwise it throws a NullPointerException naming the
 * first absent id. Callers then work with the fields, for example swapping between downloadeList
 * and emptyLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

/**
 * View binding for the downloadcontent layout.
 */
public final class DownloadContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout downloadListHolder;

  /**
   * RecyclerView found under the id downloadeList_1000031. The field name follows that id as it
   * stands.
   */
  @NonNull
  public final RecyclerView downloadeList;

  @NonNull
  public final RelativeLayout emptyLayout;

  private DownloadContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout downloadListHolder, @NonNull RecyclerView downloadeList,
      @NonNull RelativeLayout emptyLayout) {
    this.rootView = rootView;
    this.downloadListHolder = downloadListHolder;
    this.downloadeList = downloadeList;
    this.emptyLayout = emptyLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. addView below attaches the root
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.downloadcontent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block exits at the first failed lookup. So if both the RecyclerView and emptyLayout were
    // absent, only downloadeList_1000031 is reported.
    missingId: {
      id = R.id.Download_list_holder_1000055;
      LinearLayout downloadListHolder = ViewBindings.findChildViewById(rootView, id);
      if (downloadListHolder == null) {
        break missingId;
      }

      id = R.id.downloadeList_1000031;
      RecyclerView downloadeList = ViewBindings.findChildViewById(rootView, id);
      if (downloadeList == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The root cast to FrameLayout happens only after all three children are found. A root of
      // another type therefore surfaces as ClassCastException, not as a missing-view error.
      return new DownloadContentBinding((FrameLayout) rootView, downloadListHolder, downloadeList,
          emptyLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
