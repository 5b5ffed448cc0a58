/*
 * Wraps one custom_history_layout tree, whose root is a LinearLayout, and holds typed references
 * to its seven required child views. Both inflate overloads build the tree and pass it to bind.
 * bind looks each child up by id in a fixed order and throws at the first one it cannot find. Only
 * when every lookup succeeds does it call the private constructor, so a binding never holds a
 * missing view.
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

/**
 * Use the static factory methods to create instances, this can be used to extract the root view.
 */
public final class CustomHistoryLayoutBinding implements ViewBinding {
  /**
   * This is the view handed to bind, cast to LinearLayout, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView historyFullUrlLink;

  @NonNull
  public final CustomTextView historyUrlSiteName;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ImageView imgThumbnailHistory;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llTitleUrl;

  @NonNull
  public final RelativeLayout rlHistoryItemBg;

  /**
   * The constructor is private, so bind is the only path that creates an instance. Every field is
   * therefore non-null and never reassigned.
   */
  private CustomHistoryLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView historyFullUrlLink, @NonNull CustomTextView historyUrlSiteName,
      @NonNull LinearLayout imageLayout, @NonNull ImageView imgThumbnailHistory,
      @NonNull View line, @NonNull LinearLayout llTitleUrl,
      @NonNull RelativeLayout rlHistoryItemBg) {
    this.rootView = rootView;
    this.historyFullUrlLink = historyFullUrlLink;
    this.historyUrlSiteName = historyUrlSiteName;
    this.imageLayout = imageLayout;
    this.imgThumbnailHistory = imgThumbnailHistory;
    this.line = line;
    this.llTitleUrl = llTitleUrl;
    this.rlHistoryItemBg = rlHistoryItemBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout_ attributes
    // against, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be built for it, while attach is
    // forced to false. When attachToParent is true, a non-null parent is needed because addView is
    // called on it next.
    View root = inflater.inflate(R.layout.custom_history_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomHistoryLayoutBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup. When a lookup fails and the block is left, id still
      // names the failing view.
      id = R.id.history_full_url_link;
      CustomTextView historyFullUrlLink = ViewBindings.findChildViewById(rootView, id);
      if (historyFullUrlLink == null) {
        break missingId;
      }

      id = R.id.history_url_siteName;
      CustomTextView historyUrlSiteName = ViewBindings.findChildViewById(rootView, id);
      if (historyUrlSiteName == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.img_thumbnail_history;
      ImageView imgThumbnailHistory = ViewBindings.findChildViewById(rootView, id);
      if (imgThumbnailHistory == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llTitleUrl;
      LinearLayout llTitleUrl = ViewBindings.findChildViewById(rootView, id);
      if (llTitleUrl == null) {
        break missingId;
      }

      id = R.id.rlHistoryItemBg;
      RelativeLayout rlHistoryItemBg = ViewBindings.findChildViewById(rootView, id);
      if (rlHistoryItemBg == null) {
        break missingId;
      }

      // This is reached only after all seven lookups succeed. The cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new CustomHistoryLayoutBinding((LinearLayout) rootView, historyFullUrlLink,
          historyUrlSiteName, imageLayout, imgThumbnailHistory, line, llTitleUrl, rlHistoryItemBg);
    }
    // For example, if history_url_siteName is absent, id holds R.id.history_url_siteName.
    // getResourceName then gives a package:type/entry string ending in id/history_url_siteName.
    // Only the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
