package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldarix.R;

/**
 * Binds menu_mainbrowser. menuPopupLayout is the root itself, so that field and getRoot() return
 * the same LinearLayout.
 */
public final class MainBrowserMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView llMenuPopupMain;

  @NonNull
  public final LinearLayout menuPopupLayout;

  @NonNull
  public final RecyclerView menulist100014;

  private MainBrowserMenuBinding(@NonNull LinearLayout rootView, @NonNull CardView llMenuPopupMain,
      @NonNull LinearLayout menuPopupLayout, @NonNull RecyclerView menulist100014) {
    this.rootView = rootView;
    this.llMenuPopupMain = llMenuPopupMain;
    this.menuPopupLayout = menuPopupLayout;
    this.menulist100014 = menulist100014;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBrowserMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBrowserMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The unqualified R in this file is com.beldarix.R, so the layout and list id are written with
    // net.quaritor.surf.R.
    View root = inflater.inflate(net.quaritor.surf.R.layout.menu_mainbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBrowserMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // This id resolves through the com.beldarix.R import. If the inflated layout has no view with
      // it, bind reports it as missing.
      id = R.id.llMenuPopupMain;
      CardView llMenuPopupMain = ViewBindings.findChildViewById(rootView, id);
      if (llMenuPopupMain == null) {
        break missingId;
      }

      // The root is cast rather than searched because findChildViewById only looks at descendants.
      // A non-LinearLayout root throws ClassCastException here, before the list is looked up.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = net.quaritor.surf.R.id.menulist_100014;
      RecyclerView menulist100014 = ViewBindings.findChildViewById(rootView, id);
      if (menulist100014 == null) {
        break missingId;
      }

      return new MainBrowserMenuBinding((LinearLayout) rootView, llMenuPopupMain, linearLayout,
          menulist100014);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
