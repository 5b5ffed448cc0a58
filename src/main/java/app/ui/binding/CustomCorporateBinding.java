/*
 * Gives typed access to the views of the custom_corporate_layout resource, whose root is a
 * LinearLayout holding a thumbnail ImageView, two CustomTextView labels, a divider view and their
 * containers. Both inflate overloads end in bind. bind looks up each child by id in a fixed order,
 * then either builds the instance through the private constructor or throws, naming the first id
 * it could not find.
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

public final class CustomCorporateBinding implements ViewBinding {
  /**
   * Set only by bind, from the View it was given cast to LinearLayout, and returned by getRoot;
   * every public field is a descendant of this view.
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

  private CustomCorporateBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView historyFullUrlLink, @NonNull CustomTextView historyUrlSiteName,
      @NonNull LinearLayout imageLayout, @NonNull ImageView imgThumbnailHistory,
      @NonNull View line, @NonNull LinearLayout llTitleUrl, @NonNull RelativeLayout rlHistoryItemBg) {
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
  public static CustomCorporateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and the caller must attach
    // getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomCorporateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent build layout params for the root while inflate
    // still returns the layout root rather than the parent, which is the view bind expects;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.custom_corporate_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomCorporateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break leaves this labelled block, skips the return and reaches the throw with id still
    // holding the failed lookup; the lookups run in field order, so only the first missing view is
    // reported.
    missingId: {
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

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all seven lookups have succeeded.
      return new CustomCorporateBinding((LinearLayout) rootView, historyFullUrlLink,
          historyUrlSiteName, imageLayout, imgThumbnailHistory, line, llTitleUrl, rlHistoryItemBg);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing divider
    // gives a message ending in id/line rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
