/*
 * Binds the empty-state layout: a LinearLayout root holding two LinearLayout panels plus two image
 * and text pairs, exposed as typed final fields. inflate builds the tree and hands it to bind.
 * bind checks all six children in a fixed order and either constructs the holder or throws a
 * NullPointerException naming the first absent id. The binding holds references only and does not
 * choose which panel is visible.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final CustomTextView emptyText;

  @NonNull
  public final LinearLayout noItemAvailableLayout;

  @NonNull
  public final ImageView noSearchResult;

  @NonNull
  public final LinearLayout noSearchResultLayout;

  @NonNull
  public final CustomTextView noSearchResultText;

  /**
   * There are two ImageView and two CustomTextView parameters, so only the argument order in bind
   * keeps emptyImage apart from noSearchResult and emptyText apart from noSearchResultText.
   */
  private EmptyViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView emptyImage,
      @NonNull CustomTextView emptyText, @NonNull LinearLayout noItemAvailableLayout,
      @NonNull ImageView noSearchResult, @NonNull LinearLayout noSearchResultLayout,
      @NonNull CustomTextView noSearchResultText) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
    this.noItemAvailableLayout = noItemAvailableLayout;
    this.noSearchResult = noSearchResult;
    this.noSearchResultLayout = noSearchResultLayout;
    this.noSearchResultText = noSearchResultText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching is done separately below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.emptyImage;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.emptyText;
      CustomTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.noItemAvailableLayout;
      LinearLayout noItemAvailableLayout = ViewBindings.findChildViewById(rootView, id);
      if (noItemAvailableLayout == null) {
        break missingId;
      }

      id = R.id.noSearchResult;
      // The view with this id must be an ImageView or a subclass; otherwise the implicit cast from
      // the generic lookup throws ClassCastException.
      ImageView noSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (noSearchResult == null) {
        break missingId;
      }

      id = R.id.noSearchResultLayout;
      LinearLayout noSearchResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noSearchResultLayout == null) {
        break missingId;
      }

      id = R.id.noSearchResultText;
      CustomTextView noSearchResultText = ViewBindings.findChildViewById(rootView, id);
      if (noSearchResultText == null) {
        break missingId;
      }

      // Reached only after all six lookups returned views. The root must be a LinearLayout, or the
      // cast throws.
      return new EmptyViewBinding((LinearLayout) rootView, emptyImage, emptyText,
          noItemAvailableLayout, noSearchResult, noSearchResultLayout, noSearchResultText);
    }
    // id holds the first id whose lookup returned null. For example, with only the search-result
    // panel missing, R.id.noSearchResultLayout is reported, because everything checked before it
    // was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
