/*
 * Binds the single-tab layout, a LinearLayout root containing a header with a close button and
 * address text, plus a scrollable, clickable tab image area. Both inflate overloads inflate
 * detached, optionally attach to the parent, and delegate to bind. bind looks up seven children in
 * a fixed order and throws a NullPointerException naming the first id not found. Only when all are
 * found does it cast the root and build the binding. Unlike most other bindings here, no field is
 * filled from the root itself, so llSingleTabMain must be a separate descendant view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

/**
 * View binding for the layout_single_tab layout.
 */
public final class SingleTabBinding implements ViewBinding {
  /**
   * Root returned by getRoot. Distinct from llSingleTabMain, which bind finds as a child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeCurrentTabButton;

  @NonNull
  public final ImageView ivTabImage;

  /**
   * Looked up by id below the root. findChildViewById skips the root, so this is never the same
   * object as rootView.
   */
  @NonNull
  public final LinearLayout llSingleTabMain;

  @NonNull
  public final RelativeLayout rlHeaderMain;

  @NonNull
  public final RelativeLayout rlTabImageClick;

  @NonNull
  public final ScrollView scrollViewImage;

  @NonNull
  public final CustomTextView tvTabAddressLink;

  private SingleTabBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeCurrentTabButton, @NonNull ImageView ivTabImage,
      @NonNull LinearLayout llSingleTabMain, @NonNull RelativeLayout rlHeaderMain,
      @NonNull RelativeLayout rlTabImageClick, @NonNull ScrollView scrollViewImage,
      @NonNull CustomTextView tvTabAddressLink) {
    this.rootView = rootView;
    this.closeCurrentTabButton = closeCurrentTabButton;
    this.ivTabImage = ivTabImage;
    this.llSingleTabMain = llSingleTabMain;
    this.rlHeaderMain = rlHeaderMain;
    this.rlTabImageClick = rlTabImageClick;
    this.scrollViewImage = scrollViewImage;
    this.tvTabAddressLink = tvTabAddressLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching. The caller positions the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params at inflation time. The addView call below
    // attaches the root only when requested.
    View root = inflater.inflate(R.layout.layout_single_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTabBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Seven lookups run in declaration order, from closeCurrentTabButton to tvTabAddressLink, and
    // the first one that returns null ends the block.
    missingId: {
      id = R.id.closeCurrentTabButton;
      ImageButton closeCurrentTabButton = ViewBindings.findChildViewById(rootView, id);
      if (closeCurrentTabButton == null) {
        break missingId;
      }

      id = R.id.ivTabImage;
      ImageView ivTabImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTabImage == null) {
        break missingId;
      }

      id = R.id.llSingleTabMain;
      LinearLayout llSingleTabMain = ViewBindings.findChildViewById(rootView, id);
      if (llSingleTabMain == null) {
        break missingId;
      }

      id = R.id.rlHeaderMain;
      RelativeLayout rlHeaderMain = ViewBindings.findChildViewById(rootView, id);
      if (rlHeaderMain == null) {
        break missingId;
      }

      id = R.id.rlTabImageClick;
      RelativeLayout rlTabImageClick = ViewBindings.findChildViewById(rootView, id);
      if (rlTabImageClick == null) {
        break missingId;
      }

      // ScrollView found under scrollViewImage. Its type must match, because findChildViewById
      // returns the view cast to the declared type.
      id = R.id.scrollViewImage;
      ScrollView scrollViewImage = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewImage == null) {
        break missingId;
      }

      id = R.id.tvTabAddressLink;
      CustomTextView tvTabAddressLink = ViewBindings.findChildViewById(rootView, id);
      if (tvTabAddressLink == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens last, after all seven children resolve. So a wrong
      // root type shows up as ClassCastException rather than a missing id.
      return new SingleTabBinding((LinearLayout) rootView, closeCurrentTabButton, ivTabImage,
          llSingleTabMain, rlHeaderMain, rlTabImageClick, scrollViewImage, tvTabAddressLink);
    }
    // Converts whichever id failed into its resource name. For example, if only rlTabImageClick is
    // absent, the exception message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
