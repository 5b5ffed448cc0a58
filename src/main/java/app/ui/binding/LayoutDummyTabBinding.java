/*
 * Wraps a placeholder tab layout made of a main LinearLayout, a header RelativeLayout and a text
 * view for an address. inflate builds the tree from layout_dummy_tab and delegates to bind. bind
 * looks up the three children in order and either returns a binding holding all of them or throws
 * a NullPointerException naming the first missing id. A tree inflated elsewhere can go straight to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;

/**
 * This class provides a placeholder tab view.
 */
public final class LayoutDummyTabBinding implements ViewBinding {
  /**
   * The tree's top element, kept separate from singleTabMain, which is a looked-up child even
   * though it has the same type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout singleTabMain;

  @NonNull
  public final RelativeLayout headerMain;

  @NonNull
  public final TextView tabAddressLink;

  private LayoutDummyTabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout singleTabMain, @NonNull RelativeLayout headerMain,
      @NonNull TextView tabAddressLink) {
    this.rootView = rootView;
    this.singleTabMain = singleTabMain;
    this.headerMain = headerMain;
    this.tabAddressLink = tabAddressLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDummyTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDummyTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent only shapes layout params.
    // Attaching is done by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_dummy_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDummyTabBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, which the failure path below uses for the message.
    int id;
    missingId: {
      id = R.id.llSingleTabMain;
      LinearLayout singleTabMain = ViewBindings.findChildViewById(rootView, id);
      if (singleTabMain == null) {
        break missingId;
      }

      id = R.id.rlHeaderMain;
      RelativeLayout headerMain = ViewBindings.findChildViewById(rootView, id);
      if (headerMain == null) {
        break missingId;
      }

      id = R.id.tvTabAddressLink;
      TextView tabAddressLink = ViewBindings.findChildViewById(rootView, id);
      if (tabAddressLink == null) {
        break missingId;
      }

      // The constructor runs only after all three lookups are non-null; rootView is cast, so a
      // non-LinearLayout root throws ClassCastException.
      return new LayoutDummyTabBinding((LinearLayout) rootView, singleTabMain, headerMain,
          tabAddressLink);
    }
    // For example, if llSingleTabMain is found but rlHeaderMain is not, the name of rlHeaderMain
    // goes into the message and tvTabAddressLink is not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
