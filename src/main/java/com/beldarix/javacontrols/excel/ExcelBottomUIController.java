/*
 * Specializes the shared bottom editing controller for spreadsheet documents. It builds the bottom
 * frame, inflates the collapsed spreadsheet edit bar and a sheet tab bar, and turns formatting,
 * UI-control, undo/redo and cursor callbacks from the base class into shared viewer-property
 * updates and communicator calls. Selecting a cell records whether it is editable and what text it
 * holds, and requests its dimensions. Format info then refreshes the home tab, the merge toggle
 * and the alignment state. Collapsed-bar taps open popups anchored to the tapped view on tablets,
 * or show inline panels after hiding the keyboard on phones, and the active screen rectangle is
 * reported again whenever the bottom frame moves or the keyboard toggles.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrofen.tgv.lib.TGVCommand;
import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.google.android.material.tabs.TabLayout;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.BottomUIController;
import com.beldarix.javacontrols.FormatInfo;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.HomeTabUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUiBackStackManager;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControlAction;
import com.beldarix.javacontrols.UIControllerCommunicator;

/**
 * Each instance owns one sheet tab controller and a lazily created home tab controller. The view
 * fields stay null until initBottomCollapsedEditBar looks them up, so several handlers check them
 * for null before use.
 */
public class ExcelBottomUIController extends BottomUIController {

    /**
     * Created on the first showHomeTabData call and reused after that; format info is forwarded to
     * it only once it exists.
     */
    private HomeTabUIController homeTabUIController;

    /**
     * Its selected state mirrors whether the cell edit bar is shown. It starts selected in
     * initDefaultState, is toggled by btnFxBottomAction and is forced on by a double tap.
     */
    private ImageView ivFxBottom;
    /**
     * Selected means the sheet tab bar is visible; it starts selected and is flipped by
     * btnSheetsBottomAction or cleared by hideExcelSheetBar.
     */
    private ImageView ivSheetsBottom;
    /**
     * Merge toggle: selected means the current cell is merged, and a tap sends the opposite
     * operation.
     */
    private ImageView mergeView;
    /**
     * Anchor views passed to the tablet popups opened from the collapsed bar.
     */
    private View viewInsertCell;
    private View viewAlignment;
    private View viewFormatCellSize;
    private View viewNumberFormat;

    private LinearLayout bottomCollapsedEditBarContainer;

    /**
     * Root frame built in initBottomMainFrame. Its Y position and the window's visible display
     * frame give the active screen rectangle.
     */
    private FrameLayout bottomLayout;

    /**
     * Holder for the sheet tab bar, found inside llPropertyMainView during init.
     */
    private ViewGroup viewSheetBarParent;

    /**
     * Receives every action callback and is asked to reload the sheet list after undo or redo.
     */
    private WorksheetTabBarController worksheetTabBarController;

    /**
     * Holds a single tab, at index TabType.HOME.
     */
    private TabLayout tabsPropertyBar;
    /**
     * Only passes the dependencies to the base class; no views are created here.
     */
    public ExcelBottomUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
    }

    @Override
    protected View getExistingBottomCollapsedEditBar() {
        // Returns the base class's current collapsed bar instead of inflating a new one, as
        // getBottomCollapsedEditBar does.
        return bottomCollapsedEditBar;
    }

    @Override
    protected synchronized void onFormatInfoReceived(String obj) {
        // The base class handles the event first. The parsed info is then read back from
        // SecureWrxUtils rather than from obj, and nothing below runs when that info is null.
        super.onFormatInfoReceived(obj);
        FormatInfo formatInfo = SecureWrxUtils.getFormatInfo();
        if (formatInfo != null) {
            if (homeTabUIController != null) {
                homeTabUIController.onFormatInfoReceived(formatInfo);
            }
            // The merge toggle's selected state decides whether a later tap sends merge or
            // unmerge, so it must track each format update.
            updateMergeCellOptionState(formatInfo.isCellMerged());
            //update tools bar state
            communicator.updateExcelAlignment(formatInfo.getVerticalTextAlignment(), formatInfo.getTextAlignment());
        }
    }

    @Override
    protected void handleFormattingActions(Action action) {
        super.handleFormattingActions(action);
        // A null id skips the switch; ids other than the two below are left to the base handling.
        FormattingAction formattingAction = (FormattingAction) action.getActionId();
        if (formattingAction != null) {
            switch (formattingAction) {
                case GET_CELL_DIMENSIONS:
                    // Reply to the GET_CELL_DIMENSIONS request sent when an editable cell is
                    // selected. The extra info carries the dimensions for the cell size view.
                    communicator.updateCellDimensionsInfo(action.getExtraInfo());
                    break;
                case GET_EXCEL_NUMBER_FORMAT:
                    //get the format and category
                    secureViewerProperties.getCellFormatManager().setFormatAndCategory(action.getExtraInfo());
                    // The manager is updated first, so the communicator receives it already
                    // holding the new format and category.
                    communicator.updateExcelCellFormatInfo(secureViewerProperties.getCellFormatManager());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void handleUiControlActions(Action action) {
        super.handleUiControlActions(action);
        // A null id is ignored; other ids are left to the base handling.
        UIControlAction uiControlAction = (UIControlAction) action.getActionId();
        if (uiControlAction != null) {
            switch (uiControlAction) {
                case EXCEL_EDITABLE_CELL_SELECTED:
                    // Stored first because updateMergeCellOptionState reads this flag to decide
                    // whether to dim the merge toggle.
                    secureViewerProperties.setExcelCellSelectedEditable(true);
                    //get cell dimension for cell size update popup
                    performOperation(new Action(FormattingAction.GET_CELL_DIMENSIONS));
                    // The cell text arrives as extra info and is both stored and passed to the
                    // edit bar.
                    secureViewerProperties.setSelectedExcelCellText(action.getExtraInfo());
                    communicator.enableDisableCellEditBar(true, action.getExtraInfo());
                    break;
                case EXCEL_UNEDITABLE_CELL_SELECTED:
                    // Uneditable cells clear the stored text to empty and disable the edit bar.
                    secureViewerProperties.setExcelCellSelectedEditable(false);
                    secureViewerProperties.setSelectedExcelCellText("");
                    communicator.enableDisableCellEditBar(false, "");
                    break;
                case EXCEL_CELL_DOUBLE_TAP:
                    //set double tap true
                    secureViewerProperties.setExcelCellDoubleTap(true);
                    //show the edit bar if it is hidden
                    if (!secureViewerProperties.isExcelCellEditBarVisible()) {
                        // Marked selected so the next fx tap hides the bar, keeping the button in
                        // step with btnFxBottomAction.
                        if (ivFxBottom != null) {
                            ivFxBottom.setSelected(true);
                        }
                        communicator.showHideExcelEditBar(true);
                    }
                    // Runs whether or not the edit bar was already visible.
                    communicator.handleExcelCellDoubleTapAction();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void resetBottomEditBarPosition(int visibleBottom) {
        // With the keyboard up, the bottom edge is the caller's visibleBottom. Width, left and top
        // come from the window's visible display frame.
        if (isKeyboardVisible()) {
            Rect r = new Rect();
            bottomLayout.getWindowVisibleDisplayFrame(r);
            communicator.setScreenActiveRectangle(r.width(), visibleBottom, r.left, r.top);
        } else {
            //if keyboard is hidden remove bottom layout view overlay
            removeBottomFrameOverlay();
            //update the active rect
            resetScreenActiveRectangle();
            Log.e("ExcelBottomUIController", "Panning");
            //pan down to full screen
            tgvApp.keyPress(TGVCommand.PAN_DOWN_FULL_SCREEN, 0);
            if (secureViewerProperties.isApplyExcelCellFromOutsideTap()) {
                // After 300 ms the flag is checked again inside the runnable, so the overlay is
                // not added if the flag was cleared during the wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (secureViewerProperties.isApplyExcelCellFromOutsideTap()) {
                            //overlay the bottom layout before keyboard click
                            addBottomFrameOverlay();
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Reports the area above the bottom frame: the bottom edge is the frame's current Y and the
     * top is fixed at 0. Width and left come from the visible display frame. For example, a
     * 1080-pixel-wide frame at Y 1700 reports width 1080, bottom 1700 and top 0.
     */
    public void resetScreenActiveRectangle() {
        Rect r = new Rect();
        bottomLayout.getWindowVisibleDisplayFrame(r);
        communicator.setScreenActiveRectangle(r.width(), (int) bottomLayout.getY(), r.left, 0);
    }

    @Override
    protected void actionCallback(Action action) {
        // Base handling runs first, then the sheet tab controller gets the same action once it has
        // been created.
        super.actionCallback(action);
        if (worksheetTabBarController != null) {
            worksheetTabBarController.actionCallback(action);
        }
    }

    /**
     * Called when the cursor becomes active, so toolbar state follows the newly active position.
     */
    private void fetchExcelFormatInfo() {
        //refresh the excel format info
        performOperation(new Action(FormattingAction.GET_EXCEL_FORMAT_INFO));
    }

    @Override
    protected void handleCursorActiveInactiveCallback(boolean state) {
        Log.d("SecureWRX", "[ExcelBottomUIController][handleCursorStateCallback] state: " + state);
        // The previous state is read before it is overwritten, so an inactive-to-active transition
        // can be detected below.
        boolean lastState = secureViewerProperties.isCursorActive();
        //update flag by the native state received
        secureViewerProperties.setCursorActive(state);
        //if received state is active
        if (state) {
            //check if search text is entered and reset the flag
            if (secureViewerProperties.isResetSearchUIFromCursorActive())
                resetSearchBar();
            //if edit is allowed show the main expand header bar view
            if (secureViewerProperties.isEnableEdit()) {
                // The expandable header is shown only when editing is enabled; otherwise it keeps
                // its current visibility.
                llPropertyMainHeader.setVisibility(View.VISIBLE);
            }
            //if the bottom bar state is not visible
            if (!secureViewerProperties.isBottomBarVisible()) {
                //show bottom edit bar [collapsed]
                showBottomBar();
            }
            //update the formatting information
            fetchExcelFormatInfo();

            //if the last state was inactive(previous) then
            if (!lastState) {
                // Only on an inactive-to-active transition: the 500 ms delay lets the bottom bar
                // appear before the frame's Y is measured.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //after showing the bottom bar reset the screen active rectangle
                        resetScreenActiveRectangle();
                    }
                }, 500);
            }
        } else {
            // On deactivation the header is hidden whether or not editing is enabled.
            llPropertyMainHeader.setVisibility(View.GONE);
            //if the bottom bar state is visible
            if (secureViewerProperties.isBottomBarVisible()) {
                //close the expanded view
                if (isExpandedViewVisible()) {
                    //close properties tray without animation
                    closePropertiesTrayWithoutAnimation();
                }
            }
            //hide layout move clipboard tooltip
            hideClipboardTooltip();
        }
    }

    @Override
    protected void updateBottomCollapsedEditBarContainerUi(FormatInfo formatInfo) {
        // Only the bold, italic and underline toggles are refreshed here; formatInfo must not be
        // null.
        this.boldImgView.setSelected(formatInfo.isBold());
        this.italicImgView.setSelected(formatInfo.isItalic());
        this.underlineImgView.setSelected(formatInfo.isUnderlined());
    }

    @Override
    protected FrameLayout initBottomMainFrame() {
        bottomLayout = new UnPressableFrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width, height wrapping its content, pinned to the bottom of its parent.
        layoutParams.gravity = Gravity.BOTTOM;
        bottomLayout.setLayoutParams(layoutParams);
        bottomLayout.setBackgroundColor(Color.TRANSPARENT);
        // Runs on every layout pass. The rectangle is reported only when the keyboard is hidden,
        // because resetBottomEditBarPosition handles the keyboard-visible case.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isKeyboardVisible()) {
                    int keyboardYPos = (int) bottomLayout.getY();
                    //only update when the y-position changed from the last recorded position
                    if (keyboardYPos != frameBottomMainYPosition) {
                        frameBottomMainYPosition = keyboardYPos;
                        //skip updating the active rectangle in mobile landscape mode while the properties tray is open
                        if (!isInMobileLandscapeMode() || !isExpandedViewVisible()) {
                            Rect r = new Rect();
                            bottomLayout.getWindowVisibleDisplayFrame(r);
                            communicator.setScreenActiveRectangle(r.width(), frameBottomMainYPosition, r.left, 0);
                        }
                    }
                }
            }
        });
        return bottomLayout;
    }

    @Override
    protected void handleUndoRedoActions(Action action) {
        super.handleUndoRedoActions(action);
        // The sheet list is refreshed only when uiActionInfo shows undo or redo as available.
        // After the 200 ms delay, the controller's existence and the app-running state are checked
        // again.
        if (uiActionInfo != null && (uiActionInfo.isUndoAvailable() || uiActionInfo.isRedoAvailable())) {
            new Handler().postDelayed(() -> {
                if (worksheetTabBarController != null && communicator.isPicselAppRunning()) {
                    worksheetTabBarController.requestSheetList();
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the item-clicked flag is set. The flag is set before the base
        // class handles the click and is not cleared in this method.
        if (isItemClicked()) {
            return;
        }
        setItemClicked(true);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivFxBottom) {
            //if edit bar is visible hide it and vice versa
            btnFxBottomAction();
        } else if (id == R.id.ivSheetsBottom) {
            // Toggles the sheet bar and its shadow together.
            btnSheetsBottomAction();
        } else if (id == R.id.viewInsertCell) {
            //actions for tablets
            if (SecureWrxUtils.isTablet(mContext)) {
                //if popup closing from sub list then show delayed popup
                if (secureViewerProperties.isShowTabletPopupFromCollapsedBottomWithDelay()) {
                    //reset flag
                    secureViewerProperties.setShowTabletPopupFromCollapsedBottomWithDelay(false);
                    //show popup with delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Tablet path: when the flag is set, it is reset and the popup is
                            // anchored to the tapped view after 300 ms.
                            communicator.showExcelInsertDeleteCellPopup(viewInsertCell);
                        }
                    }, 300);
                } else {
                    // Without the flag, the tablet popup opens immediately.
                    communicator.showExcelInsertDeleteCellPopup(viewInsertCell);
                }
            } else {
                //actions for mobile phones (create a view to show options) / on tablets show popups
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                // Phone path: records the collapsed bar state on the UI back stack and hides the
                // keyboard, then builds the panel in the attached container after 150 ms.
                communicator.hideKeyboardFromDocument();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        communicator.showInsertDeleteCellsView(attachParentToContainer());
                    }
                }, 150);
            }
        } else if (id == R.id.iv_merge) {
            // Selected means merged, so a tap unmerges. The toggle is flipped before the operation
            // is sent, and the next format info overwrites it with the reported state.
            if (mergeView.isSelected()) {
                //unmerge cells
                mergeView.setSelected(false);
                //trigger merge/unmerge action with existing state
                performOperation(new Action(FormattingAction.EXCEL_UNMERGE));
            } else {
                mergeView.setSelected(true);
                performOperation(new Action(FormattingAction.EXCEL_MERGE));
            }
        } else if (id == R.id.viewAlignment) {
            //actions for tablets
            if (SecureWrxUtils.isTablet(mContext)) {
                //if popup closing from sub list then show delayed popup
                if (secureViewerProperties.isShowTabletPopupFromCollapsedBottomWithDelay()) {
                    //reset flag
                    secureViewerProperties.setShowTabletPopupFromCollapsedBottomWithDelay(false);
                    //show popup with delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same tablet and phone split as the insert-cell button, anchored to
                            // the alignment view.
                            communicator.showExcelCellAlignmentPopup(viewAlignment);
                        }
                    }, 300);
                } else {
                    // Immediate alignment popup when no delay flag is set.
                    communicator.showExcelCellAlignmentPopup(viewAlignment);
                }
            } else {
                //actions for mobile phones (create a view to show options) / on tablets show popups
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                communicator.hideKeyboardFromDocument();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Phone panel for alignment, built after the keyboard hide delay.
                        communicator.showExcelAlignmentView(attachParentToContainer());
                    }
                }, 150);
            }
        } else if (id == R.id.viewFormatCellSize) {
            //actions for tablets
            if (SecureWrxUtils.isTablet(mContext)) {
                //if popup closing from sub list then show delayed popup
                if (secureViewerProperties.isShowTabletPopupFromCollapsedBottomWithDelay()) {
                    //reset flag
                    secureViewerProperties.setShowTabletPopupFromCollapsedBottomWithDelay(false);
                    //show popup with delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same pattern, for the cell size popup anchored to its own view.
                            communicator.showExcelFormatCellSizePopup(viewFormatCellSize);
                        }
                    }, 300);
                } else {
                    communicator.showExcelFormatCellSizePopup(viewFormatCellSize);
                }
            } else {
                //actions for mobile phones (create a view to show options) / on tablets show popups
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                communicator.hideKeyboardFromDocument();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Phone panel for cell size, built after the keyboard hide delay.
                        communicator.showExcelFormatCellSizeView(attachParentToContainer());
                    }
                }, 150);
            }
        } else if (id == R.id.viewNumberFormat) {
            //actions for tablets
            if (SecureWrxUtils.isTablet(mContext)) {
                //if popup closing from sub list then show delayed popup
                if (secureViewerProperties.isShowTabletPopupFromCollapsedBottomWithDelay()) {
                    //reset flag
                    secureViewerProperties.setShowTabletPopupFromCollapsedBottomWithDelay(false);
                    //show popup with delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same pattern, for the number format popup.
                            communicator.showExcelNumberFormatCellsPopup(viewNumberFormat);
                        }
                    }, 300);
                } else {
                    communicator.showExcelNumberFormatCellsPopup(viewNumberFormat);
                }
            } else {
                //actions for mobile phones (create a view to show options) / on tablets show popups
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                communicator.hideKeyboardFromDocument();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Phone panel for number formats, built after the keyboard hide delay.
                        communicator.showCellFormatView(attachParentToContainer());
                    }
                }, 150);
            }
        }

    }

    @Override
    protected void attachExpandedView() {
        //get the main expanded view
        super.attachExpandedView();
        // The expanded view always reopens on the home tab without forcing a redraw of its data.
        showHomeTabData(false);
    }

    @Override
    protected View getExpandedHeaderBar() {
        // Inflated without a parent, and its tabs are set up before it is returned. That setup
        // also calls showHomeTabData, which needs viewExpandedPropertiesDataHolder to exist
        // already.
        View view = LayoutInflater.from(mContext).inflate(R.layout.swrx_layout_expanded_header_bar, null);
        initExpandedHeaderBarTabs(view);
        return view;
    }

    @Override
    protected View getBottomCollapsedEditBar() {
        // Inflated with llHeaderProperty for layout params but not attached; the caller decides
        // where it goes.
        return LayoutInflater.from(mContext).inflate(R.layout.swrx_excel_collapsed_edit_bar, llHeaderProperty, false);
    }

    @Override
    protected void initBottomCollapsedEditBar(ViewGroup viewContainer) {
        // The base class runs first; bottomCollapsedEditBar must be set by then, because the
        // children below are looked up inside it.
        super.initBottomCollapsedEditBar(viewContainer);
        if (llPropertyMainView != null) {
            //get sheet listing bar parent container
            viewSheetBarParent = llPropertyMainView.findViewById(R.id.layoutSheetBarParent);
            viewSheetBarParent.setVisibility(View.VISIBLE);
            //init sheet listing bar
            worksheetTabBarController = new WorksheetTabBarController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
            worksheetTabBarController.initUi(viewSheetBarParent);
            // The header stays hidden until the cursor becomes active and editing is enabled.
            llPropertyMainHeader.setVisibility(View.GONE);
            showBottomBar();
        }
        // Lookups happen before listeners are added, so addClickAndUpdateParams and
        // initDefaultState see the found views.
        initBottomCollapsedEditBarChildren();
        //add click listeners to items
        addClickAndUpdateParams(bottomCollapsedEditBarContainer);
        //manage the initial state of ui
        initDefaultState();
    }

    /**
     * Initial state: the sheet bar is visible, so its shadow is hidden, and the fx and sheets
     * buttons are selected.
     */
    private void initDefaultState() {
        if (shadowBottomBarUp != null) {
            shadowBottomBarUp.setVisibility(View.GONE);
        }
        if (ivFxBottom != null) {
            ivFxBottom.setSelected(true);
        }
        //manage spread ui for sheets
        if (ivSheetsBottom != null) {
            ivSheetsBottom.setSelected(true);
        }
    }

    /**
     * Adds one tab, whose index 0 matches TabType.HOME used by showHomeTabData.
     */
    private void initExpandedHeaderBarTabs(View view) {
        //init tab layout
        tabsPropertyBar = view.findViewById(R.id.tabsPropertyBar);
        tabsPropertyBar.addTab(tabsPropertyBar.newTab().setText(mContext.getString(R.string.swrx_tab_home)));
        showHomeTabData(false);
    }

    /**
     * The text and background colors are refreshed only when the container is present.
     */
    private void initBottomCollapsedEditBarChildren() {
        bottomCollapsedEditBarContainer = bottomCollapsedEditBar.findViewById(R.id.collapsed_edit_bar_container);
        if (bottomCollapsedEditBarContainer != null) {
            onTextColorUpdated();
            onBackgroundColorUpdated();
        }
        ivFxBottom = bottomCollapsedEditBar.findViewById(R.id.ivFxBottom);
        ivSheetsBottom = bottomCollapsedEditBar.findViewById(R.id.ivSheetsBottom);
        mergeView = bottomCollapsedEditBar.findViewById(R.id.iv_merge);
        viewAlignment = bottomCollapsedEditBar.findViewById(R.id.viewAlignment);
        viewInsertCell = bottomCollapsedEditBar.findViewById(R.id.viewInsertCell);
        viewFormatCellSize = bottomCollapsedEditBar.findViewById(R.id.viewFormatCellSize);
        viewNumberFormat = bottomCollapsedEditBar.findViewById(R.id.viewNumberFormat);

    }

    /**
     * Each call clears the holder and adds a freshly obtained expanded main view. The home
     * controller is reused, but its parent view is set again every time.
     */
    private void showHomeTabData(boolean redrawHomeView) {
        if (homeTabUIController == null) {
            homeTabUIController = new HomeTabUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        tabsPropertyBar.getTabAt(TabType.HOME).select();
        //show home UI
        viewExpandedPropertiesDataHolder.removeAllViews();
        ViewGroup viewExpandedHome = getExpandedMainView();
        viewExpandedPropertiesDataHolder.addView(viewExpandedHome);
        homeTabUIController.initParentView(viewExpandedHome);
        homeTabUIController.showHomeTabData(redrawHomeView);
    }

    /**
     * Returns the first child of the holder, or null when the holder is missing or empty.
     */
    public ViewGroup getViewExpandedPropertiesDataHolder() {
        if (viewExpandedPropertiesDataHolder != null && viewExpandedPropertiesDataHolder.getChildCount() > 0)
            return (LinearLayout) viewExpandedPropertiesDataHolder.getChildAt(0);
        return null;
    }

    /**
     * Flips the fx selection and shows or hides the cell edit bar to match; does nothing if the
     * button was not found.
     */
    private void btnFxBottomAction() {
        if (ivFxBottom != null) {
            if (ivFxBottom.isSelected()) {
                ivFxBottom.setSelected(false);
                communicator.showHideExcelEditBar(false);
            } else {
                ivFxBottom.setSelected(true);
                communicator.showHideExcelEditBar(true);
            }
        }
    }

    /**
     * The shadow is shown only while the sheet bar is hidden, and the reverse.
     */
    private void btnSheetsBottomAction() {
        if (ivSheetsBottom != null) {
            if (ivSheetsBottom.isSelected()) {
                ivSheetsBottom.setSelected(false);
                shadowBottomBarUp.setVisibility(View.VISIBLE);
                viewSheetBarParent.setVisibility(View.GONE);
            } else {
                ivSheetsBottom.setSelected(true);
                shadowBottomBarUp.setVisibility(View.GONE);
                viewSheetBarParent.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //add click listeners to items
        addClickAndUpdateParams(bottomCollapsedEditBarContainer);


    }

    /**
     * Forces the sheet bar hidden; does nothing if the sheets button was not found.
     */
    public void hideExcelSheetBar() {
        if (ivSheetsBottom != null) {
            ivSheetsBottom.setSelected(false);
            shadowBottomBarUp.setVisibility(View.VISIBLE);
            viewSheetBarParent.setVisibility(View.GONE);
        }
    }


    /**
     * Each call resets the toggle to full alpha and enabled before possibly dimming it. An
     * editable unmerged cell gives alpha 0.5 and disabled. A merged cell gives selected, full
     * alpha and enabled, so it can be unmerged. An uneditable unmerged cell stays enabled.
     */
    private void updateMergeCellOptionState(boolean isCellMerged) {
        if (mergeView != null) {
            mergeView.setSelected(isCellMerged);
            mergeView.setAlpha(1f);
            mergeView.setEnabled(true);
            //disable merge option when the selected editable cell is not merged
            if (!isCellMerged && secureViewerProperties.isExcelCellSelectedEditable()) {
                mergeView.setAlpha(0.5f);
                mergeView.setEnabled(false);
            }
        }
    }

    /**
     * Tab index constants for tabsPropertyBar; HOME is the index of the single tab added in
     * initExpandedHeaderBarTabs.
     */
    public class TabType {
        public static final int HOME = 0;
        public static final int DEFAULT = -1;


    }

}
