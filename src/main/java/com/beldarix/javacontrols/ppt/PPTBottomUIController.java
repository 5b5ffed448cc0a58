/*
 * Runs the bottom editing UI for presentation documents. It has two collapsed bars: a text bar for
 * cursor moves and an image bar for a selected image or shape. It also has an expanded panel with
 * Home, Shape and Insert tabs, and each tab has its own sub-controller that is created on first
 * use. handleUiControlActions is the entry point. A cursor move shows the text bar or the Home
 * tab, an image selection shows the image bar or the Shape tab, and CURSOR_INACTIVE resets the
 * state. currentTab, currentUIControlAction and the shape-selected flag in secureViewerProperties
 * decide what gets built, and initExpandedHeaderBarTabs and showShapesTabData read that flag. Taps
 * on image-bar controls open anchored popups on tablets and delayed panels on phones.
 */
package com.beldarix.javacontrols.ppt;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.google.android.material.tabs.TabLayout;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.BottomUIController;
import com.beldarix.javacontrols.HomeTabUIController;
import com.beldarix.javacontrols.InsertTabUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUiBackStackManager;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.ShapesTabUiController;
import com.beldarix.javacontrols.UIControlAction;
import com.beldarix.javacontrols.UIControllerCommunicator;

public class PPTBottomUIController extends BottomUIController implements TabLayout.OnTabSelectedListener {

    /**
     * These values double as tab positions. initExpandedHeaderBarTabs adds Home, Shape and Insert
     * in that order, so HOME, SHAPE and INSERT are passed straight to getTabAt and come back from
     * Tab.getPosition. DEFAULT (-1) matches no case in updateTabSelection, so a tab index of
     * DEFAULT loads no content.
     */
    public class TabType {
        public static final int DEFAULT = -1;
        public static final int HOME = 0;
        public static final int SHAPE = 1;
        public static final int INSERT = 2;
    }

    /**
     * Null until the first header inflation, which updateTabSelection checks for. It is reassigned
     * each time getExpandedHeaderBar inflates a new header.
     */
    private TabLayout tabsPropertyBar;

    /**
     * The text-cursor bar is inflated once by initBottomCollapsedEditBar and reused after that.
     * Its inner container gets the click handling and layout params.
     */
    private View bottomCollapsedEditBarText;
    private LinearLayout bottomCollapsedEditBarContainer;

    /**
     * The image bar is inflated once by initBottomCollapsedImageEditBar. The image views below are
     * its children and stay null until then, so updateOutlineColor and updateShapeFillColor need
     * this bar built first.
     */
    private View bottomCollapsedEditBarImage;
    private LinearLayout bottomCollapsedEditBarContainerImage;

    private ImageView outlineTypeImgView;
    private ImageView outlineThicknessImgView;
    private ImageView ivOutlineColor;
    private ImageView ivShapeFillColor;
    private LinearLayout viewOutlineColor;
    private LinearLayout viewShapeFillColor;

    private ImageView arrangeImgView;
    private HomeTabUIController homeTabUIController;
    private InsertTabUIController insertTabUIController;
    private ShapesTabUiController shapesTabUiController;
    /**
     * Holds the last action handled by handleUiControlActions. It is null before any action and
     * after CURSOR_INACTIVE. getExistingBottomCollapsedEditBar and onConfigurationChanged use it
     * to pick the text or image bar.
     */
    private UIControlAction currentUIControlAction;

    public PPTBottomUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator uiControllerCommunicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, uiControllerCommunicator);
    }

    /**
     * Makes this controller the listener for the outline and fill controls, and onClick tells them
     * apart by view id.
     */
    private void attachClickListeners() {
        outlineTypeImgView.setOnClickListener(this);
        outlineThicknessImgView.setOnClickListener(this);
        viewOutlineColor.setOnClickListener(this);
        viewShapeFillColor.setOnClickListener(this);
    }

    /**
     * Looks up the image bar's controls, paints the fill and outline swatches from
     * secureViewerProperties, then attaches listeners. The lookups must come first because the two
     * update methods use the views they set. A null container leaves every field here null.
     */
    private void initBottomCollapsedImageEditBarChildren(View container) {
        if (container != null) {
            outlineTypeImgView = container.findViewById(R.id.iv_outline_type);
            viewOutlineColor = container.findViewById(R.id.viewOutlineColor);
            outlineThicknessImgView = container.findViewById(R.id.iv_outline_thickness);
            ivOutlineColor = container.findViewById(R.id.iv_outline_color);
            ivShapeFillColor = container.findViewById(R.id.iv_shape_fill_color);
            viewShapeFillColor = container.findViewById(R.id.viewShapeFillColor);
            arrangeImgView = container.findViewById(R.id.iv_arrange);

            updateShapeFillColor();
            updateOutlineColor();
            attachClickListeners();
        }
    }

    /**
     * Builds the image bar only on the first call. If the expanded panel is showing, it moves to
     * the Shape tab. If that tab is already current and its controller exists, only the
     * controller's state is refreshed. If the panel is not showing, the header contents are
     * swapped for the image bar.
     */
    private void initBottomCollapsedImageEditBar(ViewGroup llHeaderProperty) {
        if (bottomCollapsedEditBarImage == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            bottomCollapsedEditBarImage = inflater.inflate(R.layout.swrx_collapsed_image_selected_bar, llHeaderProperty, false);
            bottomCollapsedEditBarContainerImage = bottomCollapsedEditBarImage.findViewById(R.id.collapsed_edit_bar_container);

            addClickAndUpdateParams(bottomCollapsedEditBarContainerImage);
            initBottomCollapsedImageEditBarChildren(bottomCollapsedEditBarContainerImage);
        }

        // Example: the panel is visible and currentTab is HOME. updateTabSelection(SHAPE) sets
        // currentTab to SHAPE and loads the Shape content, then attachExpandedView loads it once
        // more for the now-current SHAPE tab.
        if (isExpandedViewVisible()) {
            if (currentTab != TabType.SHAPE) {
                updateTabSelection(TabType.SHAPE, false);
                attachExpandedView();
            } else {
                if (shapesTabUiController != null) {
                    shapesTabUiController.updateShapeTabUIState();
                } else {
                    attachExpandedView();
                    updateTabSelection(TabType.SHAPE, false);
                }
            }
        } else {
            // Clearing the header first leaves the image bar as its only child, even if the text
            // bar was attached before.
            llHeaderProperty.removeAllViews();
            llHeaderProperty.addView(bottomCollapsedEditBarImage);
            currentTab = TabType.SHAPE;
        }
    }

    /**
     * The starting tab follows the shape-selected flag: Shape when a shape is selected, Home
     * otherwise.
     */
    private void initExpandedHeaderBarTabs(View baseExpandedHeaderBar) {
        tabsPropertyBar = baseExpandedHeaderBar.findViewById(R.id.tabsPropertyBar);

        tabsPropertyBar.addTab(tabsPropertyBar.newTab().setText(mContext.getString(R.string.swrx_tab_home)));
        tabsPropertyBar.addTab(tabsPropertyBar.newTab().setText(mContext.getString(R.string.swrx_tab_shape)));
        tabsPropertyBar.addTab(tabsPropertyBar.newTab().setText(mContext.getString(R.string.swrx_tab_insert)));

        if (tabsPropertyBar.getTabCount() >= 0) {
            if (secureViewerProperties.isShapeSelected()) {
                updateTabSelection(TabType.SHAPE, false);
            } else {
                updateTabSelection(TabType.HOME, false);
            }
        }

        // The listener is added after the initial selection, so that selection does not reach
        // onTabSelected, and the updateTabSelection call above has already loaded the tab's
        // content.
        tabsPropertyBar.addOnTabSelectedListener(this);
    }

    /**
     * After the base class attaches the expanded view, the content of currentTab is rebuilt
     * without animation.
     */
    @Override
    protected void attachExpandedView() {
        super.attachExpandedView();
        updateTabSelection(currentTab, false);
    }

    private void showEmptyView() {
        viewExpandedPropertiesDataHolder.removeAllViews();
        ViewGroup viewExpandedPropertiesData = getExpandedMainView();
        viewExpandedPropertiesData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        viewExpandedPropertiesDataHolder.addView(viewExpandedPropertiesData);
    }

    /**
     * Creates the home controller on first use and keeps it. Each call puts a view from
     * getExpandedMainView into the cleared holder as its only child and hands that view to the
     * controller before showing data.
     */
    private void showHomeTabData(boolean showWithAnimation) {
        if (homeTabUIController == null) {
            homeTabUIController = new HomeTabUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        tabsPropertyBar.getTabAt(TabType.HOME).select();
        viewExpandedPropertiesDataHolder.removeAllViews();
        ViewGroup viewExpandedPropertiesData = getExpandedMainView();
        viewExpandedPropertiesDataHolder.addView(viewExpandedPropertiesData);
        homeTabUIController.initParentView(viewExpandedPropertiesData);
        homeTabUIController.showHomeTabData(showWithAnimation);
    }

    private void showShapesTabData(boolean showWithAnimation) {
        if (shapesTabUiController == null) {
            shapesTabUiController = new ShapesTabUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        // TabLayout calls onTabReselected, which is empty here, when this tab is already selected.
        // Otherwise this select reaches onTabSelected, which runs updateTabSelection for the Shape
        // position with animation.
        tabsPropertyBar.getTabAt(TabType.SHAPE).select();
        viewExpandedPropertiesDataHolder.removeAllViews();
        ViewGroup viewExpandedPropertiesData = getExpandedMainView();
        viewExpandedPropertiesDataHolder.addView(viewExpandedPropertiesData);
        shapesTabUiController.initParentView(viewExpandedPropertiesData);
        // The shape controller also gets the current shape-selected flag and the tablet check,
        // besides the animation choice.
        shapesTabUiController.showShapesTabData(secureViewerProperties.isShapeSelected(), showWithAnimation, SecureWrxUtils.isTablet(mContext));
    }

    /**
     * Follows the same pattern as the Home and Shape tabs: the controller is created once and the
     * holder is cleared and refilled on each call.
     */
    private void showInsertTabData(boolean showWithAnimation) {
        if (insertTabUIController == null) {
            insertTabUIController = new InsertTabUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        tabsPropertyBar.getTabAt(TabType.INSERT).select();
        viewExpandedPropertiesDataHolder.removeAllViews();
        ViewGroup viewExpandedPropertiesData = getExpandedMainView();
        viewExpandedPropertiesDataHolder.addView(viewExpandedPropertiesData);
        insertTabUIController.initParentView(viewExpandedPropertiesData);
        insertTabUIController.showInsertTabData(showWithAnimation);
    }

    /**
     * Acts only when the action differs from the last one handled, so repeated cursor moves or
     * image selections do not rebuild the bars. The shape-selected flag is set before a bar is
     * built because tab setup and the Shape tab read it.
     */
    @Override
    protected void handleUiControlActions(Action action) {
        super.handleUiControlActions(action);
        if(currentUIControlAction != action.getActionId()) {
            switch ((UIControlAction) action.getActionId()) {
                case CURSOR_POSITION_CHANGED:
                    currentUIControlAction = UIControlAction.CURSOR_POSITION_CHANGED;
                    secureViewerProperties.setShapeSelected(false);
                    initBottomCollapsedEditBar(llHeaderProperty);
                    break;
                case IMAGE_SELECTED:
                    currentUIControlAction = UIControlAction.IMAGE_SELECTED;
                    secureViewerProperties.setShapeSelected(true);
                    initBottomCollapsedImageEditBar(llHeaderProperty);
                    break;
                // Clearing both values lets the next cursor or image action pass the check above.
                // DEFAULT also differs from HOME and SHAPE, so that action's tab comparison takes
                // the path that loads the tab.
                case CURSOR_INACTIVE:
                    currentTab = TabType.DEFAULT;
                    currentUIControlAction = null;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Neither collapsed bar is returned here. getExistingBottomCollapsedEditBar picks the text or
     * image bar by currentUIControlAction.
     */
    @Override
    protected View getBottomCollapsedEditBar() {
        return null;
    }

    @Override
    protected View getExistingBottomCollapsedEditBar() {
        switch (currentUIControlAction){
            case CURSOR_POSITION_CHANGED:
                return bottomCollapsedEditBarText;
            case IMAGE_SELECTED:
                return bottomCollapsedEditBarImage;
            default:
                return null;
        }
    }

    /**
     * Each call inflates a new header with no parent and builds fresh tabs. That replaces
     * tabsPropertyBar and loads the starting tab's content.
     */
    @Override
    protected View getExpandedHeaderBar() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View baseExpandedHeaderBar = inflater.inflate(R.layout.swrx_layout_expanded_header_bar, null);
        initExpandedHeaderBarTabs(baseExpandedHeaderBar);
        return baseExpandedHeaderBar;
    }

    /**
     * Stores index as currentTab, then loads that tab's content. DEFAULT or any other value
     * outside the three tabs loads nothing.
     */
    private void updateTabSelection(int index, boolean showWithAnimation) {
        currentTab = index;
        // The header is inflated here only so that tabsPropertyBar gets set. The returned view is
        // not attached.
        if (tabsPropertyBar == null) {
            View parent = getExpandedHeaderBar();
        }
        switch (currentTab) {
            case TabType.HOME:
                tabsPropertyBar.getTabAt(TabType.HOME).select();
                showHomeTabData(showWithAnimation);
                break;
            case TabType.SHAPE:
                showShapesTabData(showWithAnimation);
                break;
            case TabType.INSERT:
                tabsPropertyBar.getTabAt(TabType.INSERT).select();
                showInsertTabData(showWithAnimation);
                break;
            default:
                break;
        }
    }

    /**
     * User tab taps arrive here. The tab position equals the TabType value, and the content loads
     * with animation.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTabSelection(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Format updates go to the home controller only once it exists. The Shape and Insert
     * controllers are not notified here.
     */
    @Override
    synchronized protected void onFormatInfoReceived(String formatInfo) {
        super.onFormatInfoReceived(formatInfo);
        if (homeTabUIController != null) {
            homeTabUIController.onFormatInfoReceived(SecureWrxUtils.getFormatInfo());
        }
    }

    /**
     * The text-cursor counterpart of initBottomCollapsedImageEditBar, which targets the Home tab
     * instead. The bar is inflated and wired once, and the text color is applied right after
     * wiring.
     */
    @Override
    protected void initBottomCollapsedEditBar(ViewGroup llHeaderProperty) {
        super.initBottomCollapsedEditBar(llHeaderProperty);
        if (bottomCollapsedEditBarText == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            bottomCollapsedEditBarText = inflater.inflate(R.layout.swrx_collapsed_ppt_text_edit_bar, llHeaderProperty, false);
            bottomCollapsedEditBarContainer = bottomCollapsedEditBarText.findViewById(R.id.collapsed_edit_bar_container);

            initBottomCollapsedEditBarChildren(bottomCollapsedEditBarText);
            addClickAndUpdateParams(bottomCollapsedEditBarContainer);
            onTextColorUpdated();
        }

        // With the panel visible and another tab current, Home is loaded and then the expanded
        // view is reattached, which loads Home again. If Home is already current, only its
        // controller's state is refreshed, or the view is attached and Home loaded when no
        // controller exists yet.
        if (isExpandedViewVisible()) {
            if (currentTab != TabType.HOME) {
                updateTabSelection(TabType.HOME, false);
                attachExpandedView();
            } else {
                if (homeTabUIController != null) {
                    homeTabUIController.updateHomeTabUIState();
                } else {
                    attachExpandedView();
                    updateTabSelection(TabType.HOME, false);
                }
            }
        } else {
            llHeaderProperty.removeAllViews();
            llHeaderProperty.addView(bottomCollapsedEditBarText);
            currentTab = TabType.HOME;
        }
    }

    /**
     * After a configuration change, click handling and layout params are applied again to the
     * container of the bar matching the current action.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A switch on a null enum throws NullPointerException, so with no current action this
        // returns before the switch.
        if (currentUIControlAction == null)
            return;

        switch (currentUIControlAction) {
            case CURSOR_POSITION_CHANGED:
                addClickAndUpdateParams(bottomCollapsedEditBarContainer);
                break;
            case IMAGE_SELECTED:
                addClickAndUpdateParams(bottomCollapsedEditBarContainerImage);
                break;
        }
    }

    /**
     * The transparent sentinel string gets a bordered drawable instead of a fill. Any other value
     * goes through Color.parseColor, which throws IllegalArgumentException for strings it cannot
     * parse. Example: "#FF0000" paints the swatch solid red.
     */
    public void updateOutlineColor() {
        if (secureViewerProperties.getSelectedShapeOutlineColor().equals(SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING)) {
            ivOutlineColor.setBackground(mContext.getResources().getDrawable(R.drawable.swrx_font_highlight_border));
        } else {
            ivOutlineColor.setBackgroundColor(Color.parseColor(secureViewerProperties.getSelectedShapeOutlineColor()));
        }
    }

    /**
     * Uses the same rule as updateOutlineColor, applied to the fill swatch with the selected
     * shape's fill color.
     */
    public void updateShapeFillColor() {
        String shapeFillColor = secureViewerProperties.getSelectedShapeFillColor();
        if (shapeFillColor.equals(SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING)) {
            ivShapeFillColor.setBackground(mContext.getResources().getDrawable(R.drawable.swrx_font_highlight_border));
        } else {
            ivShapeFillColor.setBackgroundColor(Color.parseColor(shapeFillColor));
        }
    }

    @Override
    public void onClick(View v) {

        // The clicked flag blocks handling of further taps, such as a quick double tap, until it
        // is set back to false. It is set before super.onClick so the base handling runs under the
        // same guard.
        if (isItemClicked())
            return;

        setItemClicked(true);
        super.onClick(v);

        int id = v.getId();
        // On tablets each control opens a popup anchored to the tapped view. On phones the Shape
        // tab is recorded, the collapsed-bar state is pushed onto the back stack and the keyboard
        // is hidden. The panel placed by attachParentToContainer is then shown 150 ms later
        // through a Handler on the calling thread's looper.
        if (id == R.id.iv_outline_type) {
            if (SecureWrxUtils.isTablet(mContext)) {
                communicator.showShapeOutlineTypePopup(outlineTypeImgView);
            } else {
                // Recording SHAPE means a later attachExpandedView reopens the Shape tab.
                currentTab = TabType.SHAPE;
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                communicator.hideKeyboardFromDocument();

                if (communicator != null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            communicator.showOutlineTypes(attachParentToContainer());
                        }
                    }, 150);
                }
            }
        } else if (id == R.id.iv_outline_thickness) {
            if (SecureWrxUtils.isTablet(mContext)) {
                communicator.showShapeOutlineWidthPopup(outlineThicknessImgView);
            } else {
                currentTab = TabType.SHAPE;
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                communicator.hideKeyboardFromDocument();

                if (communicator != null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            communicator.showOutlineWidth(attachParentToContainer());
                        }
                    }, 150);
                }
            }
        } else if (id == R.id.iv_arrange) {
            if (SecureWrxUtils.isTablet(mContext)) {
                communicator.showShapeArrangeOptionsPopup(arrangeImgView);
            } else {
                currentTab = TabType.SHAPE;
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                communicator.hideKeyboardFromDocument();

                if (communicator != null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            communicator.showArrangeOptions(attachParentToContainer());
                        }
                    }, 150);
                }
            }
        } else if (id == R.id.viewOutlineColor) {
            if (SecureWrxUtils.isTablet(mContext)) {
                if (communicator != null) {
                    communicator.showOutlineColorOptionsPopup(viewOutlineColor);
                }
            } else {
                currentTab = TabType.SHAPE;
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                communicator.hideKeyboardFromDocument();

                if (communicator != null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            communicator.showShapeOutlineColor(attachParentToContainer(), HomeTabUIController.ColorMode.Mobile);
                        }
                    }, 150);
                }
            }
        } else if (id == R.id.viewShapeFillColor) {
            if (SecureWrxUtils.isTablet(mContext)) {
                if (communicator != null) {
                    communicator.showFillColorOptionsPopup(viewShapeFillColor);
                }
            } else {
                currentTab = TabType.SHAPE;
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                communicator.hideKeyboardFromDocument();

                if (communicator != null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            communicator.showShapeFillColor(attachParentToContainer(), HomeTabUIController.ColorMode.Mobile);
                        }
                    }, 150);
                }
            }
        }
    }

    /**
     * Does nothing until the Shape tab has been shown once, because showShapesTabData is where
     * shapesTabUiController gets created.
     */
    public void showShapeColorOptionsInMode(ShapeColorUIController uiController, HomeTabUIController.ColorMode mode) {
        if (shapesTabUiController != null) {
            shapesTabUiController.showShapeColorOptionsInMode(uiController, mode);
        }
    }
}
