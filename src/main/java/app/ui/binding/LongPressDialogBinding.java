/*
 * Binds a long-press dialog: a header with an image and URL text above a menu ListView, all inside
 * a LinearLayout root. inflate builds the view tree from the dailouge_longpress layout, and bind
 * resolves four children in order. contentRoot refers to the root itself, so callers can use it
 * and getRoot() interchangeably.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomTextView;

public final class LongPressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView longPressImage100009;

  /**
   * The list is exposed as-is; nothing here sets an adapter or item handling on it.
   */
  @NonNull
  public final ListView longPressMenuListView100008;

  @NonNull
  public final CustomTextView longPressUrlTxt100009;

  @NonNull
  public final LinearLayout contentRoot;

  private LongPressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView longPressImage100009,
      @NonNull ListView longPressMenuListView100008,
      @NonNull CustomTextView longPressUrlTxt100009, @NonNull LinearLayout contentRoot) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.longPressImage100009 = longPressImage100009;
    this.longPressMenuListView100008 = longPressMenuListView100008;
    this.longPressUrlTxt100009 = longPressUrlTxt100009;
    this.contentRoot = contentRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LongPressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached until the caller adds it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LongPressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the dialog's own root for bind; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dailouge_longpress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LongPressDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.longPressImage_100009;
      ImageView longPressImage100009 = ViewBindings.findChildViewById(rootView, id);
      if (longPressImage100009 == null) {
        break missingId;
      }

      id = R.id.longPressMenuListView_100008;
      ListView longPressMenuListView100008 = ViewBindings.findChildViewById(rootView, id);
      if (longPressMenuListView100008 == null) {
        break missingId;
      }

      id = R.id.longPressUrlTxt_100009;
      CustomTextView longPressUrlTxt100009 = ViewBindings.findChildViewById(rootView, id);
      if (longPressUrlTxt100009 == null) {
        break missingId;
      }

      // contentRoot is taken by cast after all four children are found, so it is the very
      // LinearLayout that getRoot() returns. A root of another type throws ClassCastException.
      LinearLayout contentRoot = (LinearLayout) rootView;

      return new LongPressDialogBinding((LinearLayout) rootView, headerLayout,
          longPressImage100009, longPressMenuListView100008, longPressUrlTxt100009, contentRoot);
    }
    // For example, a layout lacking only the list view passes the first two checks and stops at
    // the third, so the message names longPressMenuListView_100008.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
