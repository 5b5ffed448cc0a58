/*
 * Binds the find-on-page bar: an input field, up and down images, a cancel image, a match-count
 * text and a divider, grouped under search-bar and next/previous containers. The inflate overloads
 * create the tree and hand it to bind. bind resolves every id in order and either constructs the
 * binding or throws for the first lookup that returns null. All fields are set once in the private
 * constructor; getRoot and rootView1 expose the same RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class FindOnPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cancel;

  /**
   * Declared as plain View, so the divider may be any widget class without failing the lookup
   * cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView downScaleImage;

  @NonNull
  public final EditText findOnPage;

  /**
   * Same object as the private rootView returned by getRoot.
   */
  @NonNull
  public final RelativeLayout rootView1;

  @NonNull
  public final RelativeLayout nextPrevLayout;

  @NonNull
  public final RelativeLayout rlSearchBarFindOnPage;

  @NonNull
  public final CustomTextView totalMatchesCount;

  @NonNull
  public final ImageView upScaleImage;

  private FindOnPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView cancel,
      @NonNull View divider, @NonNull ImageView downScaleImage, @NonNull EditText findOnPage,
      @NonNull RelativeLayout rootView1, @NonNull RelativeLayout nextPrevLayout,
      @NonNull RelativeLayout rlSearchBarFindOnPage, @NonNull CustomTextView totalMatchesCount,
      @NonNull ImageView upScaleImage) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.divider = divider;
    this.downScaleImage = downScaleImage;
    this.findOnPage = findOnPage;
    this.rootView1 = rootView1;
    this.nextPrevLayout = nextPrevLayout;
    this.rlSearchBarFindOnPage = rlSearchBarFindOnPage;
    this.totalMatchesCount = totalMatchesCount;
    this.upScaleImage = upScaleImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FindOnPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FindOnPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false only lets the inflater pick layout params for it; attachToParent
    // true adds the view by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.find_on_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FindOnPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.cancel;
      // The result is cast to ImageView on assignment, so a non-ImageView carrying this id throws
      // ClassCastException instead of breaking out.
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // This id comes from the com.beldarix R class, not the app's own R. The layout's divider must
      // carry that library id.
      id = com.beldarix.R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.downScaleImage;
      ImageView downScaleImage = ViewBindings.findChildViewById(rootView, id);
      if (downScaleImage == null) {
        break missingId;
      }

      id = R.id.findOnPage;
      // Cast to EditText, so the layout's findOnPage view must be an EditText or a subclass of it.
      EditText findOnPage = ViewBindings.findChildViewById(rootView, id);
      if (findOnPage == null) {
        break missingId;
      }

      // Cast before the last four lookups, so a root that is not a RelativeLayout fails here with
      // ClassCastException even if those views are missing too.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      id = R.id.nextPrevLayout;
      RelativeLayout nextPrevLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextPrevLayout == null) {
        break missingId;
      }

      id = R.id.rlSearchBarFindOnPage;
      RelativeLayout rlSearchBarFindOnPage = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchBarFindOnPage == null) {
        break missingId;
      }

      id = R.id.totalMatchesCount;
      // Cast to CustomTextView; a plain TextView with this id would throw ClassCastException
      // rather than count as missing.
      CustomTextView totalMatchesCount = ViewBindings.findChildViewById(rootView, id);
      if (totalMatchesCount == null) {
        break missingId;
      }

      id = R.id.upScaleImage;
      ImageView upScaleImage = ViewBindings.findChildViewById(rootView, id);
      if (upScaleImage == null) {
        break missingId;
      }

      return new FindOnPageBinding((RelativeLayout) rootView, cancel, divider, downScaleImage,
          findOnPage, rootView1, nextPrevLayout, rlSearchBarFindOnPage, totalMatchesCount,
          upScaleImage);
    }
    // id still holds the lookup that came back null; for example, with no upScaleImage in the
    // layout, the message names R.id.upScaleImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
