/*
 * Binds the home_dialogbox_item layout, exposing its RelativeLayout root and six required
 * descendants: two RelativeLayout containers, two RoundRectCornerImageView images and two
 * CustomTextView titles. inflate creates the tree and calls bind, which finds each child by id in
 * turn. It builds the binding only after all six are present; otherwise it throws naming the first
 * absent id. rootLayout and the private root refer to the same view.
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
import net.quaritor.surf.ui.views.RoundRectCornerImageView;

public final class HomeDialogboxItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView tittleHomeText;

  @NonNull
  public final RoundRectCornerImageView gridItemImage;

  /**
   * Not looked up: bind fills it by casting the root, so it is the same object getRoot() returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextView gridItemTitle;

  @NonNull
  public final RelativeLayout homeGrid;

  @NonNull
  public final RelativeLayout homeGridContent;

  @NonNull
  public final RoundRectCornerImageView homeScreenItemImage;

  private HomeDialogboxItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView tittleHomeText, @NonNull RoundRectCornerImageView gridItemImage,
      @NonNull RelativeLayout rootLayout, @NonNull CustomTextView gridItemTitle,
      @NonNull RelativeLayout homeGrid, @NonNull RelativeLayout homeGridContent,
      @NonNull RoundRectCornerImageView homeScreenItemImage) {
    this.rootView = rootView;
    this.tittleHomeText = tittleHomeText;
    this.gridItemImage = gridItemImage;
    this.rootLayout = rootLayout;
    this.gridItemTitle = gridItemTitle;
    this.homeGrid = homeGrid;
    this.homeGridContent = homeGridContent;
    this.homeScreenItemImage = homeScreenItemImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeDialogboxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeDialogboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. When attachToParent is true the
    // root is added afterwards, and a null parent then throws.
    View root = inflater.inflate(R.layout.home_dialogbox_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeDialogboxItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.Tittle_Home_Text;
      CustomTextView tittleHomeText = ViewBindings.findChildViewById(rootView, id);
      if (tittleHomeText == null) {
        break missingId;
      }

      id = R.id.grid_item_image;
      RoundRectCornerImageView gridItemImage = ViewBindings.findChildViewById(rootView, id);
      if (gridItemImage == null) {
        break missingId;
      }

      // Casting the root here, between two lookups, means a root that is not a RelativeLayout
      // throws ClassCastException before grid_item_title or any later id is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.grid_item_title;
      CustomTextView gridItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (gridItemTitle == null) {
        break missingId;
      }

      id = R.id.home_grid;
      // The lookup's result is cast to the assigned type, so a view with this id but of another
      // class fails with ClassCastException instead of the missing-view message.
      RelativeLayout homeGrid = ViewBindings.findChildViewById(rootView, id);
      if (homeGrid == null) {
        break missingId;
      }

      id = R.id.home_grid_content;
      RelativeLayout homeGridContent = ViewBindings.findChildViewById(rootView, id);
      if (homeGridContent == null) {
        break missingId;
      }

      id = R.id.homeScreenItemImg;
      RoundRectCornerImageView homeScreenItemImage = ViewBindings.findChildViewById(rootView, id);
      if (homeScreenItemImage == null) {
        break missingId;
      }

      // Arguments are positional and follow the constructor's parameter order. Swapping two
      // same-typed views, such as homeGrid and homeGridContent, would compile but fill the wrong
      // fields.
      return new HomeDialogboxItemBinding((RelativeLayout) rootView, tittleHomeText, gridItemImage,
          rootLayout, gridItemTitle, homeGrid, homeGridContent, homeScreenItemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
