/*
 * Binds the home_folder_grid_item layout, giving typed access to its RelativeLayout root and five
 * required descendants: a CustomTextView, two RoundRectCornerImageView images and two
 * RelativeLayout containers. inflate builds the tree and calls bind, which looks the children up
 * in a fixed order. bind either returns a complete binding or throws with the first missing id's
 * resource name. The root is also published as rootLayout.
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

public final class HomeFolderGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView tittleHomeText;

  @NonNull
  public final RoundRectCornerImageView gridItemImage;

  /**
   * Filled by casting the root rather than by a lookup, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout homeGrid;

  @NonNull
  public final RelativeLayout homeGridContent;

  @NonNull
  public final RoundRectCornerImageView homeScreenItemImage;

  private HomeFolderGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView tittleHomeText, @NonNull RoundRectCornerImageView gridItemImage,
      @NonNull RelativeLayout rootLayout, @NonNull RelativeLayout homeGrid,
      @NonNull RelativeLayout homeGridContent,
      @NonNull RoundRectCornerImageView homeScreenItemImage) {
    this.rootView = rootView;
    this.tittleHomeText = tittleHomeText;
    this.gridItemImage = gridItemImage;
    this.rootLayout = rootLayout;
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
  public static HomeFolderGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFolderGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params while inflating but the root is not attached until the
    // explicit addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.home_folder_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFolderGridItemBinding bind(@NonNull View rootView) {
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

      // The root cast sits between lookups, so a root of the wrong class throws ClassCastException
      // after grid_item_image is found but before home_grid is searched.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.home_grid;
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

      // Two RoundRectCornerImageView and two RelativeLayout arguments share types, so only their
      // position ties each one to the right field.
      return new HomeFolderGridItemBinding((RelativeLayout) rootView, tittleHomeText, gridItemImage,
          rootLayout, homeGrid, homeGridContent, homeScreenItemImage);
    }
    // For example, if home_grid is absent, the message ends in id/home_grid and the last two
    // lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
