/*
 * Binds the corporate bookmark layout, a LinearLayout root holding a ViewPager and a TabLayout.
 * inflate always inflates detached, attaches only on request, and then hands the root to bind.
 * bind requires both children, looking up container first and tabs second. It throws a
 * NullPointerException carrying the resource name of the first one not found. The root is exposed
 * both through getRoot and as llContentCorporateBookmark.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beldarix.R;

/**
 * View binding for the activity_corporate_bookmark layout.
 */
public final class CorporateBookmarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager container;

  /**
   * Same object as rootView. bind casts the root into it instead of searching for a child.
   */
  @NonNull
  public final LinearLayout llContentCorporateBookmark;

  @NonNull
  public final TabLayout tabs;

  private CorporateBookmarkBinding(@NonNull LinearLayout rootView, @NonNull ViewPager container,
      @NonNull LinearLayout llContentCorporateBookmark, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.container = container;
    this.llContentCorporateBookmark = llContentCorporateBookmark;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CorporateBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the returned root is free-standing and the caller places
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CorporateBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that parent, when non-null, only supplies layout params.
    // Attaching happens on the next lines, and only when requested.
    View root = inflater.inflate(net.quaritor.surf.R.layout.activity_corporate_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CorporateBookmarkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This R is com.beldarix.R, while the layout and the tabs id come from net.quaritor.surf.R.
      id = R.id.container;
      ViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout. Any other root type fails with
      // ClassCastException rather than the missing-view exception.
      LinearLayout llContentCorporateBookmark = (LinearLayout) rootView;

      id = net.quaritor.surf.R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new CorporateBookmarkBinding((LinearLayout) rootView, container,
          llContentCorporateBookmark, tabs);
    }
    // id still holds whichever lookup failed last. For example, if the ViewPager is present but
    // the tab strip is not, the message names the tabs id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
