/*
 * Holds typed references to the views of the header_pref_home layout, whose root is a
 * RelativeLayout. Either inflate overload builds the tree and hands it to bind. bind resolves
 * twenty-four children by id in a fixed sequence and takes the root itself as floatingContainer.
 * It throws a NullPointerException naming the first id it cannot find; otherwise it builds the
 * binding through the private constructor. The references never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomHorizontalProgressBar;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.views.SearchBarView;

public final class HeaderPrefHomeBinding implements ViewBinding {
  /**
   * This root is the same RelativeLayout object that floatingContainer points to.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is separate from searchBarLayoutMain, and each is resolved from its own id constant.
   */
  @NonNull
  public final RelativeLayout SearchBarLayout;

  @NonNull
  public final ImageButton clearSearch;

  /**
   * This view is not looked up by id. bind assigns the root itself here, so it is the same object
   * as rootView and as the value getRoot returns.
   */
  @NonNull
  public final RelativeLayout floatingContainer;

  @NonNull
  public final LinearLayout headerLayoutMain;

  @NonNull
  public final LinearLayout headerUtil;

  @NonNull
  public final ImageView imgWebIcon;

  @NonNull
  public final ImageButton menuHeader;

  @NonNull
  public final CustomHorizontalProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final ImageButton refreshCancel;

  @NonNull
  public final ImageButton refreshCancelOnTitle;

  @NonNull
  public final LinearLayout refreshClearLayout;

  @NonNull
  public final LinearLayout refreshClearLayoutContainer;

  @NonNull
  public final FrameLayout refreshLayout;

  @NonNull
  public final SearchBarView searchBar;

  @NonNull
  public final RelativeLayout searchBarLayoutMain;

  @NonNull
  public final View searchDivider;

  @NonNull
  public final LinearLayout searchwidgetlayout;

  @NonNull
  public final CustomTextView tabCount;

  @NonNull
  public final ImageButton tabCountViewer;

  @NonNull
  public final RelativeLayout tabCounter;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final CustomTextView txtWebName;

  @NonNull
  public final CustomTextView txtWebUrl;

  @NonNull
  public final RelativeLayout viewRightMarginSearch;

  /**
   * The constructor takes the root plus one argument per public field, in the order bind passes
   * them. Many arguments share a type, so swapping two RelativeLayout or ImageButton arguments
   * would compile but bind the wrong views.
   */
  private HeaderPrefHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout SearchBarLayout, @NonNull ImageButton clearSearch,
      @NonNull RelativeLayout floatingContainer, @NonNull LinearLayout headerLayoutMain,
      @NonNull LinearLayout headerUtil, @NonNull ImageView imgWebIcon,
      @NonNull ImageButton menuHeader, @NonNull CustomHorizontalProgressBar progressBar,
      @NonNull RelativeLayout progressLayout, @NonNull ImageButton refreshCancel,
      @NonNull ImageButton refreshCancelOnTitle, @NonNull LinearLayout refreshClearLayout,
      @NonNull LinearLayout refreshClearLayoutContainer, @NonNull FrameLayout refreshLayout,
      @NonNull SearchBarView searchBar, @NonNull RelativeLayout searchBarLayoutMain,
      @NonNull View searchDivider, @NonNull LinearLayout searchwidgetlayout,
      @NonNull CustomTextView tabCount, @NonNull ImageButton tabCountViewer,
      @NonNull RelativeLayout tabCounter, @NonNull RelativeLayout titleContainer,
      @NonNull CustomTextView txtWebName, @NonNull CustomTextView txtWebUrl,
      @NonNull RelativeLayout viewRightMarginSearch) {
    this.rootView = rootView;
    this.SearchBarLayout = SearchBarLayout;
    this.clearSearch = clearSearch;
    this.floatingContainer = floatingContainer;
    this.headerLayoutMain = headerLayoutMain;
    this.headerUtil = headerUtil;
    this.imgWebIcon = imgWebIcon;
    this.menuHeader = menuHeader;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.refreshCancel = refreshCancel;
    this.refreshCancelOnTitle = refreshCancelOnTitle;
    this.refreshClearLayout = refreshClearLayout;
    this.refreshClearLayoutContainer = refreshClearLayoutContainer;
    this.refreshLayout = refreshLayout;
    this.searchBar = searchBar;
    this.searchBarLayoutMain = searchBarLayoutMain;
    this.searchDivider = searchDivider;
    this.searchwidgetlayout = searchwidgetlayout;
    this.tabCount = tabCount;
    this.tabCountViewer = tabCountViewer;
    this.tabCounter = tabCounter;
    this.titleContainer = titleContainer;
    this.txtWebName = txtWebName;
    this.txtWebUrl = txtWebUrl;
    this.viewRightMarginSearch = viewRightMarginSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type is narrowed to RelativeLayout from the View declared by ViewBinding, so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static HeaderPrefHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the inflater ignores the root's XML layout params and leaves the root
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPrefHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, since attach is forced to false here. Attaching
    // happens below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.header_pref_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout lacking any required id fails at this point.
    return bind(root);
  }

  @NonNull
  public static HeaderPrefHomeBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      // Lookups run in this order. If several views are missing, the exception names only the
      // earliest one.
      id = R.id.SearchBarLayout;
      RelativeLayout SearchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (SearchBarLayout == null) {
        break missingId;
      }

      id = R.id.clearSearch;
      ImageButton clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, and id is not updated because no missing-view
      // failure can arise here. A root that is not a RelativeLayout throws ClassCastException
      // instead.
      RelativeLayout floatingContainer = (RelativeLayout) rootView;

      id = R.id.headerLayoutMain;
      LinearLayout headerLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutMain == null) {
        break missingId;
      }

      // The lookup uses the R.id constant, so the field name and id need not match. For example,
      // header_util fills headerUtil.
      id = R.id.header_util;
      LinearLayout headerUtil = ViewBindings.findChildViewById(rootView, id);
      if (headerUtil == null) {
        break missingId;
      }

      id = R.id.imgWebIcon;
      ImageView imgWebIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgWebIcon == null) {
        break missingId;
      }

      id = R.id.menu_header;
      ImageButton menuHeader = ViewBindings.findChildViewById(rootView, id);
      if (menuHeader == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // findChildViewById returns a generic type that is cast to the declared class on assignment.
      // A view of another class under this id throws ClassCastException rather than being reported
      // as missing.
      CustomHorizontalProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.refreshCancel;
      ImageButton refreshCancel = ViewBindings.findChildViewById(rootView, id);
      if (refreshCancel == null) {
        break missingId;
      }

      id = R.id.refreshCancelOnTitle;
      ImageButton refreshCancelOnTitle = ViewBindings.findChildViewById(rootView, id);
      if (refreshCancelOnTitle == null) {
        break missingId;
      }

      id = R.id.refreshClearLayout;
      LinearLayout refreshClearLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshClearLayout == null) {
        break missingId;
      }

      id = R.id.refreshClearLayoutContainer;
      LinearLayout refreshClearLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshClearLayoutContainer == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      FrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.searchBar;
      // The same cast applies to SearchBarView, so the view under this id must be that class or a
      // subclass of it.
      SearchBarView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchBarLayoutMain;
      RelativeLayout searchBarLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayoutMain == null) {
        break missingId;
      }

      id = R.id.searchDivider;
      View searchDivider = ViewBindings.findChildViewById(rootView, id);
      if (searchDivider == null) {
        break missingId;
      }

      id = R.id.searchwidgetlayout;
      LinearLayout searchwidgetlayout = ViewBindings.findChildViewById(rootView, id);
      if (searchwidgetlayout == null) {
        break missingId;
      }

      id = R.id.tabCount;
      CustomTextView tabCount = ViewBindings.findChildViewById(rootView, id);
      if (tabCount == null) {
        break missingId;
      }

      id = R.id.tabCountViewer;
      ImageButton tabCountViewer = ViewBindings.findChildViewById(rootView, id);
      if (tabCountViewer == null) {
        break missingId;
      }

      // Here the id is tab_counter while the field is tabCounter, and tabCount and tabCountViewer
      // are resolved from their own ids.
      id = R.id.tab_counter;
      RelativeLayout tabCounter = ViewBindings.findChildViewById(rootView, id);
      if (tabCounter == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.txtWebName;
      CustomTextView txtWebName = ViewBindings.findChildViewById(rootView, id);
      if (txtWebName == null) {
        break missingId;
      }

      id = R.id.txtWebUrl;
      CustomTextView txtWebUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtWebUrl == null) {
        break missingId;
      }

      id = R.id.viewRightMarginSearch;
      RelativeLayout viewRightMarginSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewRightMarginSearch == null) {
        break missingId;
      }

      // This is reached only after all twenty-four lookups succeed. The root is cast again for
      // rootView, so rootView and floatingContainer hold the same object.
      return new HeaderPrefHomeBinding((RelativeLayout) rootView, SearchBarLayout, clearSearch,
          floatingContainer, headerLayoutMain, headerUtil, imgWebIcon, menuHeader, progressBar,
          progressLayout, refreshCancel, refreshCancelOnTitle, refreshClearLayout,
          refreshClearLayoutContainer, refreshLayout, searchBar, searchBarLayoutMain, searchDivider,
          searchwidgetlayout, tabCount, tabCountViewer, tabCounter, titleContainer, txtWebName,
          txtWebUrl, viewRightMarginSearch);
    }
    // For example, if tab_counter is absent, id was last set to R.id.tab_counter. getResourceName
    // then yields a package:type/entry string ending in id/tab_counter, and that string is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
