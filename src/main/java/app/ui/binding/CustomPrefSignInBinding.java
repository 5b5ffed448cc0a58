/*
 * Binds the custom_pref_sign_in layout: a LinearLayout root with four required children. Two are
 * text views found by the framework's title and summary ids; the others are a circleTitle text
 * view and a home_grid_content RelativeLayout found by the app's own ids. inflate builds the tree
 * and delegates to bind, which looks the four children up in a fixed order and constructs the
 * binding only when every one is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class CustomPrefSignInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView circleTitle;

  @NonNull
  public final RelativeLayout homeGridContent;

  @NonNull
  public final CustomTextView summary;

  @NonNull
  public final CustomTextView title;

  private CustomPrefSignInBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView circleTitle, @NonNull RelativeLayout homeGridContent,
      @NonNull CustomTextView summary, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.circleTitle = circleTitle;
    this.homeGridContent = homeGridContent;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPrefSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPrefSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params suited to that
    // parent. Because addView is called explicitly afterwards, a null parent with attachToParent
    // true fails there.
    View root = inflater.inflate(R.layout.custom_pref_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPrefSignInBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // Lookup order decides what is reported: if circleTitle and title are both absent, the
    // exception names only circleTitle, because the block is left at the first gap.
    missingId: {
      id = R.id.circleTitle;
      CustomTextView circleTitle = ViewBindings.findChildViewById(rootView, id);
      if (circleTitle == null) {
        break missingId;
      }

      id = R.id.home_grid_content;
      RelativeLayout homeGridContent = ViewBindings.findChildViewById(rootView, id);
      if (homeGridContent == null) {
        break missingId;
      }

      id = android.R.id.summary;
      CustomTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException rather than the
      // missing-view error.
      return new CustomPrefSignInBinding((LinearLayout) rootView, circleTitle, homeGridContent,
          summary, title);
    }
    // getResourceName yields a package:type/entry string, so a missing framework summary view is
    // reported as android:id/summary.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
