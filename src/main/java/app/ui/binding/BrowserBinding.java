/*
 * Gives typed access to the views of the browser layout. The inflate overloads build the layout's
 * view tree and hand its root to bind. Bind looks up each required child by id and stops at the
 * first one it cannot find, throwing a NullPointerException that names it. Otherwise it builds one
 * immutable holder whose public fields point at the found views. The root must be a FrameLayout;
 * getRoot returns it, and it is also exposed as contentFrame.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.quaritor.surf.R;
import net.quaritor.surf.ui.customwidget.CustomCircularProgressBar;
import net.quaritor.surf.ui.views.CustomSwipeRefreshLayout;

/**
 * The constructor is private, so instances come only from bind, and every field of a returned
 * instance is non-null.
 */
public final class BrowserBinding implements ViewBinding {
  /**
   * Holds the same object as contentFrame, kept under its own name so getRoot can return it typed
   * as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout BrowserView;

  @NonNull
  public final RelativeLayout activityMain;

  @NonNull
  public final CustomSwipeRefreshLayout activityMainSwipeRefreshLayout;

  @NonNull
  public final RelativeLayout animationLayout;

  /**
   * Bind does not look this up by id; it fills it with the root view itself.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RelativeLayout footerParent;

  @NonNull
  public final LinearLayout headerTest;

  @NonNull
  public final LinearLayout headerview;

  @NonNull
  public final RelativeLayout llTouch;

  @NonNull
  public final CustomCircularProgressBar pbCenter;

  @NonNull
  public final RelativeLayout rlHeaderFindOnPage1001;

  @NonNull
  public final View viewShadow;

  private BrowserBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout BrowserView,
      @NonNull RelativeLayout activityMain,
      @NonNull CustomSwipeRefreshLayout activityMainSwipeRefreshLayout,
      @NonNull RelativeLayout animationLayout, @NonNull FrameLayout contentFrame,
      @NonNull RelativeLayout footerParent, @NonNull LinearLayout headerTest,
      @NonNull LinearLayout headerview, @NonNull RelativeLayout llTouch,
      @NonNull CustomCircularProgressBar pbCenter,
      @NonNull RelativeLayout rlHeaderFindOnPage1001, @NonNull View viewShadow) {
    this.rootView = rootView;
    this.BrowserView = BrowserView;
    this.activityMain = activityMain;
    this.activityMainSwipeRefreshLayout = activityMainSwipeRefreshLayout;
    this.animationLayout = animationLayout;
    this.contentFrame = contentFrame;
    this.footerParent = footerParent;
    this.headerTest = headerTest;
    this.headerview = headerview;
    this.llTouch = llTouch;
    this.pbCenter = pbCenter;
    this.rlHeaderFindOnPage1001 = rlHeaderFindOnPage1001;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false so the inflater returns the layout's own root rather than the parent. A given
    // parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.browser, parent, false);
    // Attaching happens here instead, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labeled block has one normal exit, the return at its end. Each break skips past it to
    // the error path with id still set to the failed lookup. Lookups run in field order, so if
    // both footerParent and headerview are absent, the message names footerParent.
    missingId: {
      id = R.id.BrowserView;
      FrameLayout BrowserView = ViewBindings.findChildViewById(rootView, id);
      if (BrowserView == null) {
        break missingId;
      }

      id = R.id.activity_main;
      RelativeLayout activityMain = ViewBindings.findChildViewById(rootView, id);
      if (activityMain == null) {
        break missingId;
      }

      id = R.id.activity_main_swipe_refresh_layout;
      CustomSwipeRefreshLayout activityMainSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMainSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.animationLayout;
      RelativeLayout animationLayout = ViewBindings.findChildViewById(rootView, id);
      if (animationLayout == null) {
        break missingId;
      }

      // The root is the content frame, so no lookup is needed and id is left unchanged. A root
      // that is not a FrameLayout throws ClassCastException here, not the missing-view error.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.footerParent;
      RelativeLayout footerParent = ViewBindings.findChildViewById(rootView, id);
      if (footerParent == null) {
        break missingId;
      }

      id = R.id.header_test;
      LinearLayout headerTest = ViewBindings.findChildViewById(rootView, id);
      if (headerTest == null) {
        break missingId;
      }

      id = R.id.headerview;
      LinearLayout headerview = ViewBindings.findChildViewById(rootView, id);
      if (headerview == null) {
        break missingId;
      }

      id = R.id.llTouch;
      RelativeLayout llTouch = ViewBindings.findChildViewById(rootView, id);
      if (llTouch == null) {
        break missingId;
      }

      id = R.id.pbCenter;
      CustomCircularProgressBar pbCenter = ViewBindings.findChildViewById(rootView, id);
      if (pbCenter == null) {
        break missingId;
      }

      id = R.id.rlHeaderFindOnPage_1001;
      RelativeLayout rlHeaderFindOnPage1001 = ViewBindings.findChildViewById(rootView, id);
      if (rlHeaderFindOnPage1001 == null) {
        break missingId;
      }

      id = R.id.viewShadow;
      View viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      // This cast of rootView yields the same object already held in contentFrame.
      return new BrowserBinding((FrameLayout) rootView, BrowserView, activityMain,
          activityMainSwipeRefreshLayout, animationLayout, contentFrame, footerParent, headerTest,
          headerview, llTouch, pbCenter, rlHeaderFindOnPage1001, viewShadow);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
