/*
 * Binds the home_grid_item layout, rooted in a RelativeLayout, to eighteen typed references: six
 * CustomTextViews, four RelativeLayouts, a GridLayout, six RoundRectCornerImageViews and one plain
 * View. Both inflate overloads end in bind, which requires every child to be found before the
 * private constructor runs, so a caller never receives a partially bound instance. The first
 * absent child aborts binding with a NullPointerException naming its id. One of the four
 * RelativeLayout references is the root itself, obtained by a cast rather than a lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.views.RoundRectCornerImageView;

public final class HomeGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView Tittle_Home_Text;

  @NonNull
  public final GridLayout glFolder;

  @NonNull
  public final RoundRectCornerImageView gridItemImage;

  /**
   * Same object as rootView; bind obtains it by casting the root instead of searching children.
   */
  @NonNull
  public final RelativeLayout gridItemFrame;

  @NonNull
  public final CustomTextView gridItemTitle;

  @NonNull
  public final RelativeLayout homeGrid;

  @NonNull
  public final RelativeLayout homeGridContent;

  @NonNull
  public final RelativeLayout homeGridContentFolder;

  @NonNull
  public final RoundRectCornerImageView homeScreenItemImg;

  @NonNull
  public final RoundRectCornerImageView ivFirstFolderItem;

  @NonNull
  public final RoundRectCornerImageView ivFourthFolderItem;

  @NonNull
  public final RoundRectCornerImageView ivSecondFolderItem;

  @NonNull
  public final RoundRectCornerImageView ivThirdFolderItem;

  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View parentViewId;

  @NonNull
  public final CustomTextView tvFirstFolderItem;

  @NonNull
  public final CustomTextView tvFourthFolderItem;

  @NonNull
  public final CustomTextView tvSecondFolderItem;

  @NonNull
  public final CustomTextView tvThirdFolderItem;

  /**
   * Private: instances come only from bind, which has already checked every child argument for
   * null.
   */
  private HomeGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView Tittle_Home_Text, @NonNull GridLayout glFolder,
      @NonNull RoundRectCornerImageView gridItemImage, @NonNull RelativeLayout gridItemFrame,
      @NonNull CustomTextView gridItemTitle, @NonNull RelativeLayout homeGrid,
      @NonNull RelativeLayout homeGridContent, @NonNull RelativeLayout homeGridContentFolder,
      @NonNull RoundRectCornerImageView homeScreenItemImg,
      @NonNull RoundRectCornerImageView ivFirstFolderItem,
      @NonNull RoundRectCornerImageView ivFourthFolderItem,
      @NonNull RoundRectCornerImageView ivSecondFolderItem,
      @NonNull RoundRectCornerImageView ivThirdFolderItem, @NonNull View parentViewId,
      @NonNull CustomTextView tvFirstFolderItem, @NonNull CustomTextView tvFourthFolderItem,
      @NonNull CustomTextView tvSecondFolderItem, @NonNull CustomTextView tvThirdFolderItem) {
    this.rootView = rootView;
    this.Tittle_Home_Text = Tittle_Home_Text;
    this.glFolder = glFolder;
    this.gridItemImage = gridItemImage;
    this.gridItemFrame = gridItemFrame;
    this.gridItemTitle = gridItemTitle;
    this.homeGrid = homeGrid;
    this.homeGridContent = homeGridContent;
    this.homeGridContentFolder = homeGridContentFolder;
    this.homeScreenItemImg = homeScreenItemImg;
    this.ivFirstFolderItem = ivFirstFolderItem;
    this.ivFourthFolderItem = ivFourthFolderItem;
    this.ivSecondFolderItem = ivSecondFolderItem;
    this.ivThirdFolderItem = ivThirdFolderItem;
    this.parentViewId = parentViewId;
    this.tvFirstFolderItem = tvFirstFolderItem;
    this.tvFourthFolderItem = tvFourthFolderItem;
    this.tvSecondFolderItem = tvSecondFolderItem;
    this.tvThirdFolderItem = tvThirdFolderItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout attributes on the root produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params, with attachment left false. The addView below
    // attaches when asked, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.home_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeGridItemBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported below.
    int id;
    // Labeled block: each failed lookup breaks out with id still set to that lookup's constant.
    // The success path returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.Tittle_Home_Text;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no descendant has this id or the root is not a ViewGroup.
      CustomTextView Tittle_Home_Text = ViewBindings.findChildViewById(rootView, id);
      if (Tittle_Home_Text == null) {
        break missingId;
      }

      id = R.id.glFolder;
      GridLayout glFolder = ViewBindings.findChildViewById(rootView, id);
      if (glFolder == null) {
        break missingId;
      }

      id = R.id.grid_item_image;
      RoundRectCornerImageView gridItemImage = ViewBindings.findChildViewById(rootView, id);
      if (gridItemImage == null) {
        break missingId;
      }

      // The root is cast between lookups. If the first three lookups succeed but the root is a
      // ViewGroup other than a RelativeLayout, a ClassCastException is thrown here instead of the
      // missing-id error.
      RelativeLayout gridItemFrame = (RelativeLayout) rootView;

      id = R.id.grid_item_title;
      CustomTextView gridItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (gridItemTitle == null) {
        break missingId;
      }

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

      id = R.id.home_grid_content_folder;
      RelativeLayout homeGridContentFolder = ViewBindings.findChildViewById(rootView, id);
      if (homeGridContentFolder == null) {
        break missingId;
      }

      id = R.id.homeScreenItemImg;
      RoundRectCornerImageView homeScreenItemImg = ViewBindings.findChildViewById(rootView, id);
      if (homeScreenItemImg == null) {
        break missingId;
      }

      // Image slots are checked in the order first, fourth, second, third. When several are
      // absent, the message names the earliest in that order, so ivFourthFolderItem is reported
      // before ivSecondFolderItem.
      id = R.id.ivFirstFolderItem;
      RoundRectCornerImageView ivFirstFolderItem = ViewBindings.findChildViewById(rootView, id);
      if (ivFirstFolderItem == null) {
        break missingId;
      }

      id = R.id.ivFourthFolderItem;
      RoundRectCornerImageView ivFourthFolderItem = ViewBindings.findChildViewById(rootView, id);
      if (ivFourthFolderItem == null) {
        break missingId;
      }

      id = R.id.ivSecondFolderItem;
      RoundRectCornerImageView ivSecondFolderItem = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondFolderItem == null) {
        break missingId;
      }

      id = R.id.ivThirdFolderItem;
      RoundRectCornerImageView ivThirdFolderItem = ViewBindings.findChildViewById(rootView, id);
      if (ivThirdFolderItem == null) {
        break missingId;
      }

      id = R.id.parent_view_id;
      // Any view type satisfies this lookup, since only View is required.
      View parentViewId = ViewBindings.findChildViewById(rootView, id);
      if (parentViewId == null) {
        break missingId;
      }

      // Text slots follow the same first, fourth, second, third order as the image slots.
      id = R.id.tvFirstFolderItem;
      CustomTextView tvFirstFolderItem = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstFolderItem == null) {
        break missingId;
      }

      id = R.id.tvFourthFolderItem;
      CustomTextView tvFourthFolderItem = ViewBindings.findChildViewById(rootView, id);
      if (tvFourthFolderItem == null) {
        break missingId;
      }

      id = R.id.tvSecondFolderItem;
      CustomTextView tvSecondFolderItem = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondFolderItem == null) {
        break missingId;
      }

      id = R.id.tvThirdFolderItem;
      CustomTextView tvThirdFolderItem = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdFolderItem == null) {
        break missingId;
      }

      // rootView is cast again here, giving the same object already stored as gridItemFrame.
      return new HomeGridItemBinding((RelativeLayout) rootView, Tittle_Home_Text, glFolder,
          gridItemImage, gridItemFrame, gridItemTitle, homeGrid, homeGridContent,
          homeGridContentFolder, homeScreenItemImg, ivFirstFolderItem, ivFourthFolderItem,
          ivSecondFolderItem, ivThirdFolderItem, parentViewId, tvFirstFolderItem,
          tvFourthFolderItem, tvSecondFolderItem, tvThirdFolderItem);
    }
    // id holds the first failed constant. For example, if only the home_grid container is absent,
    // every earlier lookup passes and the message ends with its id/home_grid resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
